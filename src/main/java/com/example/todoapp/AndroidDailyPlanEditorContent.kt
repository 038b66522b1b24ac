/*
 * Draws a daily-plan card that switches between a read-only list of priorities and an edit form.
 * The class is itself a composable function: it takes the current state and the callbacks in its
 * constructor, and invoke draws them. The caller owns the editing flag. The header button and the
 * form's collapse action only report a new value through onEditingChange, so the view switches
 * only when the caller passes back a new editing value.
 */
package com.example.todoapp

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class AndroidDailyPlanEditorContent(
  private val editing: Boolean,
  private val onEditingChange: (Boolean) -> Unit,
  private val title: String,
  private val priorityList: List<PlanChecklistItem>,
  private val notes: String,
  private val status: String,
  private val onStartPriority: (String) -> Unit,
  private val onTogglePriority: (Int) -> Unit,
  private val onTitleChange: (String) -> Unit,
  private val priorities: String,
  private val onPrioritiesChange: (String) -> Unit,
  private val targetMinutes: String,
  private val onTargetMinutesChange: (String) -> Unit,
  private val onNotesChange: (String) -> Unit,
  private val busy: Boolean,
  private val onRefresh: () -> Unit,
  private val onSave: () -> Unit
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Column(
      modifier = Modifier.padding(12.dp),
      verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
      ) {
        Column(modifier = Modifier.weight(1f)) {
          Text(
            "每日计划",
            color = Color(0xFF12304A),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
          )
          // The subtitle uses the title when it is not blank. Otherwise it falls back to the first
          // checklist item's text, and then to a fixed prompt. For example, a blank title with an
          // empty priorityList shows the prompt. maxLines keeps the subtitle to a single row.
          Text(
            title.ifBlank { priorityList.firstOrNull()?.text ?: "点击展开填写今天的重点" },
            color = Color(0xFF7C6B61),
            fontSize = 13.sp,
            maxLines = 1
          )
        }
        // The click lambda is remembered with editing and onEditingChange as keys, so it is
        // rebuilt whenever the flag changes. Each click therefore sends the opposite of the value
        // shown now, not a stale one.
        TextButton(onClick = remember(onEditingChange, editing) { { onEditingChange(!editing) } }) {
          PreviewToggleLabel(editing)
        }
      }
      // The two AnimatedVisibility blocks use opposite conditions, so at rest only one panel is
      // shown. During a switch, one panel shrinks while the other expands.
      AnimatedVisibility(
        visible = !editing,
        enter = expandVertically(),
        exit = shrinkVertically()
      ) {
        PriorityListContent(
          priorityList = priorityList,
          notes = notes,
          status = status,
          onStartPriority = onStartPriority,
          onTogglePriority = onTogglePriority
        )
      }
      AnimatedVisibility(
        visible = editing,
        enter = expandVertically(),
        exit = shrinkVertically()
      ) {
        // Collapsing always sends false, even though the header button toggles. This way the form
        // can only close itself.
        AndroidPlanEditForm(
          title = title,
          onTitleChange = onTitleChange,
          priorities = priorities,
          onPrioritiesChange = onPrioritiesChange,
          targetMinutes = targetMinutes,
          onTargetMinutesChange = onTargetMinutesChange,
          notes = notes,
          onNotesChange = onNotesChange,
          status = status,
          busy = busy,
          onRefresh = onRefresh,
          onSave = onSave,
          onCollapse = { onEditingChange(false) }
        )
      }
    }
  }
}
