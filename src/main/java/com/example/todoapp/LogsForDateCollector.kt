/*
 * Wraps a collector so each emitted list has every entity normalized and given sleep metadata
 * before forwarding.
 */
package com.example.todoapp

import kotlinx.coroutines.flow.FlowCollector

class LogsForDateCollector<T>(
    private val downstream: FlowCollector<List<TodoEntity>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val entities = (value as List<TodoEntity>).map { it.normalizedCategory().withSleepMetadata() }
        downstream.emit(entities)
    }
}
