package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId

@Composable

fun ReviewScreen(session: TodoSession, stopType: String, onSaveSuccess: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Only the exact value "abort" selects the abort form; any other stopType shows the delivery
    // review, and stopType is stored unchanged as the session status on save.
    val isAbort = stopType == "abort"
    // 用 SessionManager 中的草稿初始化，再用 LaunchedEffect 同步回去——
    // 确保再次进入页面时能从内存恢复到最新值
    var actualResult by remember { mutableStateOf(if (!session.runningNotes.isNullOrBlank()) session.runningNotes!! else SessionManager.reviewActual) }
    val hasNotes = !session.runningNotes.isNullOrBlank()
    var abortReason by remember { mutableStateOf(SessionManager.reviewAbortReason) }
    var gapCause by remember { mutableStateOf(SessionManager.reviewGapCause) }
    var nextStep by remember { mutableStateOf(SessionManager.reviewNextStep) }
    var metExpectation by remember { mutableStateOf(SessionManager.reviewMetExpectation) }

    // 同步填写进度到 SessionManager
    LaunchedEffect(actualResult) { SessionManager.reviewActual = actualResult }
    LaunchedEffect(abortReason) { SessionManager.reviewAbortReason = abortReason }
    LaunchedEffect(gapCause) { SessionManager.reviewGapCause = gapCause }
    LaunchedEffect(nextStep) { SessionManager.reviewNextStep = nextStep }
    LaunchedEffect(metExpectation) { SessionManager.reviewMetExpectation = metExpectation }

    // Together with the weighted Spacer below, this full-height column pushes the confirm button
    // to the bottom edge.
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(if (isAbort) "任务提前中止" else "任务交付复盘", color = if (isAbort) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary, fontSize = 22.sp, fontWeight = FontWeight.Bold)

        Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFF4E8FD))) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text("待办：${session.task}", fontWeight = FontWeight.Bold)
                Text(text = "目标：${session.expectation ?: "无"}", modifier = Modifier.padding(top = 4.dp), color = Color.DarkGray)
                // Any timingMode other than "countup", including null, is labelled as a countdown.
                Text(text = "模式：${if (session.timingMode == "countup") "正计时" else "倒计时"}", modifier = Modifier.padding(top = 4.dp), color = MaterialTheme.colorScheme.primary, fontSize = 12.sp)
            }
        }

        if (isAbort) {
            OutlinedTextField(value = abortReason, onValueChange = { abortReason = it }, label = { Text("本次任务提前中断原因") }, modifier = Modifier.fillMaxWidth(), minLines = 3)
        } else {
            // 1. 目标达成情况
            Text("是否达成预期目标？", fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.Top) {
                // Both radio buttons read one boolean, so exactly one of them is selected at a
                // time.
                RadioButton(selected = metExpectation, onClick = { metExpectation = true })
                Text("是，顺利完成", modifier = Modifier.padding(top = 12.dp, end = 16.dp))
                RadioButton(selected = !metExpectation, onClick = { metExpectation = false })
                Text("否，仍有缺口", modifier = Modifier.padding(top = 12.dp))
            }

            // 2. 实际成果
            OutlinedTextField(value = actualResult, onValueChange = { actualResult = it }, label = { Text("实际达成岗位目标") }, modifier = Modifier.fillMaxWidth(), minLines = 2)

            // 3. 归因与后续步骤
            if (!metExpectation) {
                // This card appears only while metExpectation is false, but gapCause and nextStep
                // keep their text when it is hidden.
                Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFCF5))) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        OutlinedTextField(value = gapCause, onValueChange = { gapCause = it }, label = { Text("有限条件下未达成预期真实原因") }, modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp))
                        OutlinedTextField(value = nextStep, onValueChange = { nextStep = it }, label = { Text("后续优化及推进步骤") }, modifier = Modifier.fillMaxWidth())
                    }
                }
            }

            // 4. 奇迹审计
            if (hasNotes && actualResult.isNotEmpty()) {
                // The audit card needs both running notes and a non-empty actual result; because
                // actualResult starts from the notes, it shows at first unless the user clears
                // that field.
                Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9))) {
                    MiracleAuditSection()
                }
            }
        }

        Spacer(Modifier.weight(1f))
        Button(
            onClick = {
                scope.launch {
                    // Stored start and target times are read as local date-times in the device's
                    // zone; a missing or unparseable value falls back to now.
                    val z = ZoneId.systemDefault()
                    val now = Instant.now()
                    val st = parseLocalDateTime(session.startTime, z)?.atZone(z)?.toInstant() ?: now
                    val et = parseLocalDateTime(session.targetEndTime, z)?.atZone(z)?.toInstant() ?: now
                    // realDuration is whole seconds from start to now, floored at 0. For example,
                    // a start at 10:00 and a save at 10:25 give 1500.
                    session.endTime = now.toString(); session.realDuration = maxOf(0, now.epochSecond - st.epochSecond)
                    // A positive delta means the countdown target was overrun: a target of 10:20
                    // and a save at 10:25 give 300. Count-up sessions and sessions with a missing
                    // target both give 0.
                    session.timeDelta = if (session.timingMode == "countup") 0L else now.epochSecond - et.epochSecond
                    session.status = stopType
                    if (isAbort) { session.abortReason = abortReason.trim() }
                    else {
                        session.metExpectation = metExpectation
                        session.actual = actualResult.trim()
                        session.gapCause = gapCause.trim()
                        session.nextStep = nextStep.trim()
                    }
                    // 清空残留的运行笔记
                    session.runningNotes = null
                    // If this call throws, the steps below are skipped, so the drafts survive and
                    // onSaveSuccess is not called.
                    Graph.repository.saveAndSync(Graph.repository.mapSessionToEntity(session))
                    SessionManager.clearReviewDrafts() // 保存后立即清空草稿
                    // The callback runs last, only after the save call returns and the drafts are
                    // cleared.
                    onSaveSuccess()
                }
            }, modifier = Modifier.fillMaxWidth().height(50.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF27AE60))
        ) { Text("确认入库", fontSize = 16.sp) }
    }
}
