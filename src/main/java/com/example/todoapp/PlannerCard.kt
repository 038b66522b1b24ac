package com.example.todoapp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The planner of the timer section. A plain start opens the manual entry; starting with data hands
 * the new session to the focus screen.
 */
@Composable
fun PlannerCard(
    viewModel: TodoViewModel,
    onStartTimer: () -> Unit,
    onStartWithData: (TodoSession) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Content is resolved on the object that PlannerCardContent returns, with that object as
        // receiver, and is drawn inside the card's column.
        with(PlannerCardContent(viewModel, onStartTimer, onStartWithData)) { Content() }
    }
}

// Body of the flexible-pending box: a pending task without a start time, only a deadline.
@Composable
fun FlexiblePendingSwitch(viewModel: TodoViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text("3. 不安排开始时间（灵活待办）", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // The hint follows the switch state, so flipping the switch changes the explanation on
            // the next recomposition.
            Text(
                if (viewModel.flexiblePending) {
                    "只记截止时间（倒计时），随时从待执行列表启动"
                } else {
                    "按下方计划时间安排开始时刻"
                },
                color = Color.Gray,
                fontSize = 12.sp
            )
        }
        Switch(
            checked = viewModel.flexiblePending,
            onCheckedChange = { viewModel.updateFlexiblePending(it) }
        )
    }
}

// The category field of the planner and its menu.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.PlannerCategoryMenu(
    viewModel: TodoViewModel,
    categoryMenuExpanded: androidx.compose.runtime.MutableState<Boolean>
) {
    // Both menu functions are extensions of ExposedDropdownMenuBoxScope because menuAnchor and
    // ExposedDropdownMenu exist only inside that scope; the caller supplies the box and the
    // expanded state.
    CategoryMenu(
        label = "4. 分类",
        category = viewModel.category,
        onCategoryChange = { viewModel.category = it },
        expanded = categoryMenuExpanded,
        categoryOptions = viewModel.categoryOptions
    )
}

// A read-only category field that opens the menu of options; a choice closes it.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.CategoryMenu(
    label: String,
    category: String,
    onCategoryChange: (String) -> Unit,
    expanded: androidx.compose.runtime.MutableState<Boolean>,
    categoryOptions: List<String>
) {
    // The field is read-only and its onValueChange does nothing, so the category can change only
    // through the menu. menuAnchor with PrimaryNotEditable ties the field to the enclosing box so
    // that tapping it can open the menu, and the trailing icon mirrors expanded.
    OutlinedTextField(
        value = category,
        onValueChange = {},
        readOnly = true,
        label = { Text(label) },
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
        modifier = Modifier.fillMaxWidth().menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
    )
    // Dismissing, for example by tapping outside, only closes the menu and leaves the category
    // unchanged.
    ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
        // Picking an option reports it first and then closes the menu; an empty options list opens
        // an empty menu.
        categoryOptions.forEach { option ->
            DropdownMenuItem(
                text = { Text(option) },
                onClick = {
                    onCategoryChange(option)
                    expanded.value = false
                }
            )
        }
    }
}
