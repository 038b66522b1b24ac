package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun AuthScreen(onLoggedIn: () -> Unit, model: AuthViewModel = viewModel()) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("ToDoApp", fontSize = 28.sp, fontWeight = FontWeight.Black, color = MaterialTheme.colorScheme.primary)
        Text(if (model.isLoginMode) "账户登录" else "注册新账户", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = model.username,
            onValueChange = { model.username = it },
            label = { Text("账户名") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = model.password,
            onValueChange = { model.password = it },
            label = { Text("密码") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth()
        )
        Button(
            onClick = { model.authenticate(onLoggedIn) },
            enabled = !model.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(if (model.isLoading) "请稍候..." else if (model.isLoginMode) "登录" else "注册")
        }
        TextButton(onClick = {
            model.isLoginMode = !model.isLoginMode
            model.errorMessage = null
        }) {
            Text(if (model.isLoginMode) "没有账户？去注册" else "已有账户？去登录")
        }
        // The success notice of a signup also arrives here, so it gets its own colour.
        model.errorMessage?.let { message ->
            Text(
                message,
                color = if (message.startsWith("🎉")) Color(0xFF27AE60) else MaterialTheme.colorScheme.error,
                fontSize = 14.sp
            )
        }
    }
}
