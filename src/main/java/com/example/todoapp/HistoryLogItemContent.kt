/*
 * Renders one saved record as a padded column: a header with the time range, a status badge and a
 * delete glyph, then category and task, a result or abort-reason line, an optional follow-up line,
 * and a duration line. The record's fields and the mode string choose which texts appear, and
 * tapping the glyph passes the record's id to onDelete.
 */
package com.example.todoapp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs

/**
 * Being a ColumnScope extension, this can only be called inside a Column's content.
 */
@Composable
fun ColumnScope.HistoryLogItemContent(
    log: TodoEntity,
    mode: String,
    onDelete: (Long) -> Unit
) {
    Column(modifier = Modifier.padding(12.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text(
                text = formatDisplayRange(log.startTime, log.endTime),
                fontSize = 12.sp,
                color = Color.Gray
            )

            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // Branches are tried in order, so a manual record gets its badge even when
                // aborted, and metExpectation is only consulted for records that are not manual,
                // not aborted and not in countup mode.
                when {
                    log.isManual -> StatusBadge("\u8865\u5f55", Color(0xFF8E44AD))
                    log.status == "abort" -> StatusBadge("\u4e2d\u6b62", Color(0xFFE74C3C))
                    mode == "countup" -> StatusBadge("\u5b8c\u6210", Color(0xFF27AE60))
                    log.metExpectation -> StatusBadge("\u8fbe\u6210", Color(0xFF27AE60))
                    else -> StatusBadge("\u672a\u8fbe\u6210", Color(0xFFF39C12))
                }
                Text(
                    text = "\uD83D\uDDD1",
                    modifier = Modifier.clickable { onDelete(log.id) }.padding(4.dp),
                    fontSize = 14.sp
                )
            }
        }

        Spacer(Modifier.height(6.dp))

        Text(
            text = "[${normalizeCategory(log.category)}] ${log.task}",
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )

        Spacer(Modifier.height(6.dp))

        // Aborted records show abortReason; every other status shows actualResult.
        Text(
            text = if (log.status == "abort") {
                "\u26A0 \u4E2D\u6B62\u539F\u56E0: ${log.abortReason}"
            } else {
                "\uD83C\uDF3E \u4EA7\u51FA: ${log.actualResult}"
            },
            fontSize = 13.sp,
            color = Color.DarkGray
        )

        // This can still show in countup mode when metExpectation is false, even though the badge
        // there ignores it.
        if (!log.metExpectation && log.status != "abort") {
            Text(
                text = "\u963B\u788D: ${log.gapCause} | \u884C\u52A8: ${log.nextStep}",
                fontSize = 12.sp,
                color = Color(0xFFF39C12),
                modifier = Modifier.padding(top = 2.dp)
            )
        }

        // Integer division by 60 drops the remainder, so 179 shows as 2.
        val actualDuration = calculateRecordDurationSeconds(log)
        Text(
            text = "\u23F1 \u8017\u65F6: ${actualDuration / 60} \u5206\u949F ${
                if (mode == "countup") {
                    "(\u6B63\u8BA1\u65F6)"
                } else if (log.timeDelta > 60) {
                    "\u903E\u671F ${log.timeDelta / 60}m"
                } else if (log.timeDelta < -60) {
                    "\u63D0\u524D ${abs(log.timeDelta) / 60}m"
                } else {
                    "\u51C6\u65F6"
                }
            }",
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}
