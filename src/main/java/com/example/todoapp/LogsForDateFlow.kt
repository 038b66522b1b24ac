/*
 * Wraps a flow so every collected list first passes through LogsForDateCollector's per-entity
 * transformation.
 */
package com.example.todoapp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LogsForDateFlow(private val flow: Flow<List<TodoEntity>>) : Flow<List<TodoEntity>> {
    override suspend fun collect(collector: FlowCollector<List<TodoEntity>>) {
        flow.collect(LogsForDateCollector(collector))
    }
}
