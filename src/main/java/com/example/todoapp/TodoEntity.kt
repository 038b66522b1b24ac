/*
 * Defines the Room table row for one to-do task, holding its plan, actual timing, outcome notes
 * and a sync flag.
 */
package com.example.todoapp

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "todo_table")
data class TodoEntity(
    @PrimaryKey val id: Long,
    val date: String,
    val category: String,
    val task: String,
    val expectation: String? = null,
    val timingMode: String = "countup",
    val status: String,
    val planStart: String,
    val planEnd: String,
    val startTime: String? = null,
    val endTime: String? = null,
    val endDate: String? = null,
    val isCrossDay: Boolean = false, // Flag for cross-day tasks
    val sleepAnchorDate: String? = null,
    val targetEndTime: String? = null,
    val realDuration: Long = 0L,
    val timeDelta: Long = 0L,
    val actualResult: String? = null,
    val abortReason: String? = null,
    val gapCause: String? = null,
    val nextStep: String? = null,
    val metExpectation: Boolean = false,
    val isManual: Boolean = false,
    @ColumnInfo(name = "is_synced") var isSynced: Boolean = false,
    val runningNotes: String? = null
)
