package com.example.todoapp

class TodoEndTimeDescendingComparator : Comparator<TodoEntity> {
    override fun compare(o1: TodoEntity, o2: TodoEntity): Int {
        // o2's time is compared with o1's, so later times sort first; unparseable times fall back
        // to the id.
        val o2End = o2.endTime ?: o2.startTime ?: o2.planEnd
        val o2Millis = parseInstant(o2End)?.toEpochMilli() ?: o2.id

        val o1End = o1.endTime ?: o1.startTime ?: o1.planEnd
        val o1Millis = parseInstant(o1End)?.toEpochMilli() ?: o1.id

        return compareValues(o2Millis, o1Millis)
    }
}
