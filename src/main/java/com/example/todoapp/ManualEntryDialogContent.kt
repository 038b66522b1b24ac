/*
 * Renders a manual time-entry form whose every field reads from and writes to MutableState holders
 * passed in by the caller, so the caller keeps all values and reads them once the dialog is done.
 * Each recomposition reads the current values, and each user edit writes straight back into the
 * matching state, which triggers the next recomposition. The timing mode and the mirror checkbox
 * decide which plan-time inputs appear, while the actual-time inputs are always shown. Input
 * checks here only cap text length; any parsing of dates and times happens outside this class.
 */
package com.example.todoapp

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Scrollable form body of the manual entry dialog.
internal class ManualEntryDialogContent(
    private val startDateText: MutableState<String>,
    private val taskName: MutableState<String>,
    private val planStartH: MutableState<String>,
    private val planStartM: MutableState<String>,
    private val planEndH: MutableState<String>,
    private val planEndM: MutableState<String>,
    private val actualStartH: MutableState<String>,
    private val actualStartM: MutableState<String>,
    private val actualEndH: MutableState<String>,
    private val actualEndM: MutableState<String>,
    private val actualResult: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val category: MutableState<String>,
    private val categoryOptions: List<String>,
    private val timingModeManual: MutableState<String>,
    private val mirrorPlanToActual: MutableState<Boolean>,
    private val planEndNextDay: MutableState<Boolean>,
    private val actualEndNextDay: MutableState<Boolean>,
) {
    /**
     * Calling the instance like a function draws the form inside the caller's composition; the
     * opt-in is needed because ExposedDropdownMenuBox is an experimental Material 3 API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // The height cap of 420 dp with vertical scrolling keeps the dialog bounded when all
        // optional rows are visible; rememberScrollState keeps the scroll position across
        // recompositions.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 420.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // An edit that would make the text longer than 10 characters is dropped and the old
            // value stays; a year-month-day string with a four-digit year and two-digit month and
            // day is 4+1+2+1+2 = 10 characters.
            OutlinedTextField(
                value = startDateText.value,
                onValueChange = { if (it.length <= 10) startDateText.value = it },
                label = { Text("开始日期 (年-月-日)") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )

            // Each expand request flips the shared expanded state rather than using the requested
            // value, so a second tap on the anchor closes the menu.
            ExposedDropdownMenuBox(
                expanded = expanded.value,
                onExpandedChange = { expanded.value = !expanded.value }
            ) {
                // The menu gets the same expanded and category holders, so a choice or dismissal
                // made inside it is seen here on the next recomposition.
                ManualEntryCategoryMenu(
                    category = category,
                    expanded = expanded,
                    categoryOptions = categoryOptions
                )
            }

            OutlinedTextField(
                value = taskName.value,
                onValueChange = { taskName.value = it },
                label = { Text("任务描述") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )

            Text("补录计时模式", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // Both options write a fixed string into timingModeManual, and the plan section below
            // branches on that same string.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF8F9FA), RoundedCornerShape(8.dp))
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Making the whole row clickable lets a tap on the label select the option, not
                // just a tap on the radio button.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.clickable { timingModeManual.value = "countup" }
                ) {
                    // If timingModeManual holds any value other than the two strings, neither
                    // button shows as selected.
                    RadioButton(
                        selected = timingModeManual.value == "countup",
                        onClick = { timingModeManual.value = "countup" }
                    )
                    Text("正计时", fontSize = 14.sp)
                }
                Spacer(Modifier.width(16.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.clickable { timingModeManual.value = "countdown" }
                ) {
                    RadioButton(
                        selected = timingModeManual.value == "countdown",
                        onClick = { timingModeManual.value = "countdown" }
                    )
                    Text("倒计时", fontSize = 14.sp)
                }
            }

            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The checkbox and the clickable label both change the same state: the checkbox
                // sets the value it is given, while the label flips the current value.
                Checkbox(
                    checked = mirrorPlanToActual.value,
                    onCheckedChange = { mirrorPlanToActual.value = it }
                )
                Text(
                    "计划与实际时间一致（等同于网页端“忽略计划时间”）",
                    modifier = Modifier.clickable {
                        mirrorPlanToActual.value = !mirrorPlanToActual.value
                    },
                    fontSize = 13.sp
                )
            }

            // When mirroring is on, the plan inputs are not drawn, but their state values are left
            // as they were, so turning mirroring off shows the earlier input again.
            if (!mirrorPlanToActual.value) {
                // Only the exact string "countdown" takes this branch; "countup" or any other
                // value falls through to the start-only input.
                if (timingModeManual.value == "countdown") {
                    Text("计划时间（倒计时需填写起止）", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    // Each of the four callbacks drops any edit longer than two characters; for
                    // example, typing a third digit into "12" leaves "12". Digits and ranges are
                    // not checked here.
                    TimeInputRow(
                        h1 = planStartH.value,
                        onH1 = { if (it.length <= 2) planStartH.value = it },
                        m1 = planStartM.value,
                        onM1 = { if (it.length <= 2) planStartM.value = it },
                        h2 = planEndH.value,
                        onH2 = { if (it.length <= 2) planEndH.value = it },
                        m2 = planEndM.value,
                        onM2 = { if (it.length <= 2) planEndM.value = it },
                    )
                    // The plan next-day flag is shown only in countdown mode without mirroring,
                    // but its value stays in state when hidden.
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = planEndNextDay.value,
                            onCheckedChange = { planEndNextDay.value = it }
                        )
                        Text(
                            "计划结束在次日",
                            modifier = Modifier.clickable {
                                planEndNextDay.value = !planEndNextDay.value
                            },
                            fontSize = 13.sp
                        )
                    }
                } else {
                    Text("计划开始（正计时仅记录开始时刻）", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    // Count-up mode edits only the plan start hour and minute, so planEndH and
                    // planEndM keep whatever they held before.
                    TimeInputStartOnly(
                        h = planStartH.value,
                        onH = { if (it.length <= 2) planStartH.value = it },
                        m = planStartM.value,
                        onM = { if (it.length <= 2) planStartM.value = it },
                    )
                }
            }

            Text("实际执行时间", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // The actual start and end times are always shown, with the same two-character limit
            // as the plan inputs.
            TimeInputRow(
                h1 = actualStartH.value,
                onH1 = { if (it.length <= 2) actualStartH.value = it },
                m1 = actualStartM.value,
                onM1 = { if (it.length <= 2) actualStartM.value = it },
                h2 = actualEndH.value,
                onH2 = { if (it.length <= 2) actualEndH.value = it },
                m2 = actualEndM.value,
                onM2 = { if (it.length <= 2) actualEndM.value = it },
            )
            // This flag is always visible, unlike the plan next-day flag, because the actual end
            // time is always entered.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = actualEndNextDay.value,
                    onCheckedChange = { actualEndNextDay.value = it }
                )
                Text(
                    "实际结束在次日",
                    modifier = Modifier.clickable {
                        actualEndNextDay.value = !actualEndNextDay.value
                    },
                    fontSize = 13.sp
                )
            }

            // The field allows several lines and starts two lines tall; its text is stored with no
            // length limit.
            OutlinedTextField(
                value = actualResult.value,
                onValueChange = { actualResult.value = it },
                label = { Text("实际产出/结果（选填）") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = false,
                minLines = 2
            )
        }
    }
}
