package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The manual entry (补录) dialog: a past record with its plan and actual times. It closes once the
 * entry is accepted and shows the view model's error otherwise.
 */
@Composable
fun ManualEntryDialog(viewModel: TodoViewModel, onDismiss: () -> Unit) {
    // The date starts as the selected day's toString text and is passed on unparsed.
    val startDateText = remember { mutableStateOf(viewModel.selectedDate.toString()) }
    val taskName = remember { mutableStateOf("") }
    // Plan and actual times both start from the view model's current start and end texts, so the
    // two ranges begin identical.
    val planStartH = remember { mutableStateOf(viewModel.startH) }
    val planStartM = remember { mutableStateOf(viewModel.startM) }
    val planEndH = remember { mutableStateOf(viewModel.endH) }
    val planEndM = remember { mutableStateOf(viewModel.endM) }
    val actualStartH = remember { mutableStateOf(viewModel.startH) }
    val actualStartM = remember { mutableStateOf(viewModel.startM) }
    val actualEndH = remember { mutableStateOf(viewModel.endH) }
    val actualEndM = remember { mutableStateOf(viewModel.endM) }
    // The fields below hold the menu's open state, the category, the timing mode starting at
    // "countup", mirroring switched on, and both next-day flags off.
    val actualResult = remember { mutableStateOf("") }
    val expanded = remember { mutableStateOf(false) }
    val category = remember { mutableStateOf(viewModel.category) }
    val timingModeManual = remember { mutableStateOf("countup") }
    val mirrorPlanToActual = remember { mutableStateOf(true) }
    val planEndNextDay = remember { mutableStateOf(false) }
    val actualEndNextDay = remember { mutableStateOf(false) }
    // An error left by the planner does not belong to this form.
    LaunchedEffect(Unit) { viewModel.clearFormError() }

    // The confirm button calls addManualEntry with every field and closes only in onSuccess. A
    // failed result leaves the dialog open for correction.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("📝 补录记录", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The arguments are positional, so their order must match
                // ManualEntryDialogContent's parameters exactly. The returned composable is
                // invoked in place.
                ManualEntryDialogContent(
                    startDateText, taskName, planStartH, planStartM, planEndH, planEndM, actualStartH, actualStartM,
                    actualEndH, actualEndM, actualResult, expanded, category, viewModel.categoryOptions,
                    timingModeManual, mirrorPlanToActual, planEndNextDay, actualEndNextDay
                )()
                // Shows the view model's formError whenever it is set.
                viewModel.formError?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
            }
        },
        confirmButton = {
            Button(onClick = {
                viewModel.addManualEntry(
                    startDateText = startDateText.value,
                    category = category.value,
                    taskName = taskName.value,
                    actualResult = actualResult.value,
                    timingMode = timingModeManual.value,
                    mirrorPlanToActual = mirrorPlanToActual.value,
                    planStartHourText = planStartH.value,
                    planStartMinuteText = planStartM.value,
                    planEndHourText = planEndH.value,
                    planEndMinuteText = planEndM.value,
                    planEndNextDay = planEndNextDay.value,
                    actualStartHourText = actualStartH.value,
                    actualStartMinuteText = actualStartM.value,
                    actualEndHourText = actualEndH.value,
                    actualEndMinuteText = actualEndM.value,
                    actualEndNextDay = actualEndNextDay.value
                ).onSuccess { onDismiss() }
            }) { Text("确认补录") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}

/**
 * Turns the category state into the value-and-callback pair that CategoryMenu takes, under the
 * fixed "分类" label.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.ManualEntryCategoryMenu(
    category: MutableState<String>,
    expanded: MutableState<Boolean>,
    categoryOptions: List<String>
) {
    CategoryMenu("分类", category.value, { category.value = it }, expanded, categoryOptions)
}

// Start and end, each as hour and minute.
@Composable
fun TimeInputRow(
    h1: String,
    onH1: (String) -> Unit,
    m1: String,
    onM1: (String) -> Unit,
    h2: String,
    onH2: (String) -> Unit,
    m2: String,
    onM2: (String) -> Unit,
) {
    // Both halves get weight 1f, so start and end take equal width on either side of the arrow.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        TimeInputStartOnly(h1, onH1, m1, onM1, Modifier.weight(1f))
        Text(" → ", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        TimeInputStartOnly(h2, onH2, m2, onM2, Modifier.weight(1f))
    }
}

/**
 * Defaults to full width when used alone; TimeInputRow passes a weight instead.
 */
@Composable
fun TimeInputStartOnly(
    h: String,
    onH: (String) -> Unit,
    m: String,
    onM: (String) -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth(),
) {
    // The number keyboard is only a hint, so values arrive as unfiltered strings and are checked
    // later by whoever reads them.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = h,
            onValueChange = onH,
            modifier = Modifier.weight(1f),
            label = { Text("时") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        Text(":", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = m,
            onValueChange = onM,
            modifier = Modifier.weight(1f),
            label = { Text("分") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
    }
}
