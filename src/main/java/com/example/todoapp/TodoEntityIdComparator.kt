package com.example.todoapp

private class TodoEntityIdComparator : Comparator<TodoEntity> {
    /**
     * Sorts ascending by id; compareValues ranks null below any non-null value.
     */
    override fun compare(a: TodoEntity, b: TodoEntity): Int = compareValues(a.id, b.id)
}
