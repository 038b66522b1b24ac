package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds no form state of its own; every value lives in viewModel. The two callbacks let the caller
 * choose what manual time entry and focus navigation do.
 */
internal class PlannerCardContent(
    private val viewModel: TodoViewModel,
    private val onOpenManual: () -> Unit,
    private val onNavigateToFocus: (TodoSession) -> Unit
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "🚀 规划今日待办事项",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary
            )
            HorizontalDivider()
            // Every keystroke is stored unchanged; nothing here trims or validates the name.
            OutlinedTextField(
                value = viewModel.taskName,
                onValueChange = { viewModel.taskName = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("1. 事项名称 *") },
                singleLine = true
            )
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF8F9FA), RoundedCornerShape(8.dp))
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "计时模式：",
                    Modifier.padding(end = 8.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The whole row is clickable as well as the RadioButton, and both set the same
                // string, so tapping either the circle or the label selects the mode.
                Row(
                    Modifier.clickable { viewModel.timingMode = "countup" },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // timingMode is compared against the literals "countup" and "countdown". Any
                    // other value leaves both buttons unselected and the end-time fields disabled.
                    RadioButton(
                        selected = viewModel.timingMode == "countup",
                        onClick = { viewModel.timingMode = "countup" }
                    )
                    Text("正计时", fontSize = 14.sp)
                }
                Spacer(modifier = Modifier.width(16.dp))
                Row(
                    Modifier.clickable { viewModel.timingMode = "countdown" },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = viewModel.timingMode == "countdown",
                        onClick = { viewModel.timingMode = "countdown" }
                    )
                    Text("倒计时", fontSize = 14.sp)
                }
            }
            // Background and border colours change with flexiblePending, so the switch section
            // looks visibly different while that mode is on.
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = if (viewModel.flexiblePending) Color(0xFFF7EEFF) else Color(0xFFF8FAFD),
                border = BorderStroke(
                    1.dp,
                    if (viewModel.flexiblePending) Color(0xFFD8B4F2) else Color(0xFFE2E8F0)
                )
            ) {
                FlexiblePendingSwitch(viewModel = viewModel)
            }
            // The open/closed flag is kept with remember, not in the view model. It survives
            // recomposition but resets when this content leaves composition.
            val categoryMenuExpanded = remember { mutableStateOf(false) }
            // onExpandedChange ignores the value it is given and flips the flag instead. The same
            // State object goes to PlannerCategoryMenu so the menu can close itself.
            ExposedDropdownMenuBox(
                expanded = categoryMenuExpanded.value,
                onExpandedChange = { categoryMenuExpanded.value = !categoryMenuExpanded.value }
            ) {
                PlannerCategoryMenu(viewModel = viewModel, categoryMenuExpanded = categoryMenuExpanded)
            }
            OutlinedTextField(
                value = viewModel.expectation,
                onValueChange = { viewModel.expectation = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("5. 目标产出 *") }
            )
            Text("▶ 计划时间", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color.DarkGray)
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Disabled under flexiblePending, which is also when the start fields below
                    // are removed, so "now" can't be set for a start that isn't shown.
                    OutlinedButton(
                        modifier = Modifier.weight(1f),
                        onClick = { viewModel.setPlanStartToNow() },
                        enabled = !viewModel.flexiblePending
                    ) { Text("从现在开始") }

                    // Not gated by any flag; what happens is entirely up to the onOpenManual
                    // callback supplied to the class.
                    OutlinedButton(
                        modifier = Modifier.weight(1f),
                        onClick = onOpenManual
                    ) { Text("从未到时段开始") }
                }
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When flexiblePending is true, the start hour, minute and arrow are not composed
                // at all. The two end fields then share the full row width through their weights.
                if (!viewModel.flexiblePending) {
                    OutlinedTextField(
                        value = viewModel.startH,
                        onValueChange = { if (it.length <= 2) viewModel.startH = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("开始 时") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    Text(":", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    OutlinedTextField(
                        value = viewModel.startM,
                        onValueChange = { if (it.length <= 2) viewModel.startM = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("分") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    Text("→", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                // Editable only in countdown mode. In countup mode the field is disabled but still
                // shows any value already stored in endH, and the label changes.
                OutlinedTextField(
                    value = viewModel.endH,
                    onValueChange = { if (it.length <= 2) viewModel.endH = it },
                    enabled = viewModel.timingMode == "countdown",
                    modifier = Modifier.weight(1f),
                    label = { if (viewModel.timingMode == "countup") Text("正计时 不需要截止时间") else Text("结束 时") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                Text(":", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                OutlinedTextField(
                    value = viewModel.endM,
                    onValueChange = { if (it.length <= 2) viewModel.endM = it },
                    enabled = viewModel.timingMode == "countdown",
                    modifier = Modifier.weight(1f),
                    label = { if (viewModel.timingMode == "countup") Text("不需要") else Text("分") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
            // Scrolls horizontally so the seven chips fit on narrow screens instead of being
            // clipped.
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Preset durations in minutes
                listOf(10, 20, 25, 30, 45, 60, 90).forEach { m ->
                    FilterChip(
                        selected = false,
                        onClick = { viewModel.applyDuration(m) },
                        enabled = !viewModel.flexiblePending,
                        label = { Text("$m 分钟") }
                    )
                }
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Not disabled in any state; if the inputs are invalid, the only feedback in this
                // view is formError.
                Button(
                    modifier = Modifier.weight(1f),
                    onClick = { viewModel.addPlanToPending() },
                    contentPadding = PaddingValues(14.dp)
                ) { Text("+ 添加到待办") }
                Button(
                    modifier = Modifier.weight(1f),
                    onClick = { viewModel.startImmediateFocus(onNavigateToFocus) },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.tertiary),
                    contentPadding = PaddingValues(14.dp)
                ) { Text("✨ 开始执行") }
            }
            // A null formError shows nothing, and a non-null value appears as error-coloured text
            // below the buttons.
            viewModel.formError?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 13.sp
                )
            }
        }
    }
}
