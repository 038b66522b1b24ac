/*
 * Holds the login and signup form as Compose state and runs one request per authenticate call in
 * viewModelScope. Input is checked locally before any request; login requires a non-blank token,
 * saves the session, then calls onSuccess, while signup only shows a message and switches back to
 * login mode.
 */
package com.example.todoapp

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {
    var username by mutableStateOf("")
    var password by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    var errorMessage by mutableStateOf<String?>(null)
    var isLoginMode by mutableStateOf(true)

    fun authenticate(onSuccess: () -> Unit) {
        val trimmedUsername = username.trim()
        // The username is trimmed before the check but the password is not, e.g. "  ab " becomes
        // "ab" and is rejected, while spaces count toward the six password characters.
        if (trimmedUsername.length < 3 || password.length < 6) {
            errorMessage = "请输入至少3位账户名，且密码需至少6位"
            return
        }

        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            try {
                if (isLoginMode) {
                    // ✅ 登录流程：接收完整响应并校验 accessToken
                    val response = StudyTimerApi.login(trimmedUsername, password)
                    if (response.accessToken.isNullOrBlank()) {
                        throw IllegalStateException("登录成功但未返回访问令牌")
                    }
                    SessionManager.saveAuthSession(response) // 保存当前会话
                    onSuccess()
                } else {
                    // ✅ 注册流程：调用 signup 并显式忽略返回值
                    StudyTimerApi.signup(trimmedUsername, password)
                    errorMessage = "🎉 注册成功！请直接点击登录。"
                    isLoginMode = true // 自动切换回登录模式
                }
            } catch (e: Exception) {
                // Any failure, including the missing-token check above, ends here, and the finally
                // block clears isLoading on every path.
                errorMessage = "操作失败：${e.localizedMessage ?: "未知错误"}"
            } finally {
                isLoading = false
            }
        }
    }
}
