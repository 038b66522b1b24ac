/*
 * Wraps a flow of log lists so that each list reaches the collector with every entry normalized,
 * collecting the source again for each collector.
 */
package com.example.todoapp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NormalizedLogsFlow(
    private val source: Flow<List<TodoEntity>>
) : Flow<List<TodoEntity>> {
    override suspend fun collect(collector: FlowCollector<List<TodoEntity>>) {
        source.collect { logs ->
            collector.emit(logs.map { it.normalizedCategory().withSleepMetadata() })
        }
    }
}
