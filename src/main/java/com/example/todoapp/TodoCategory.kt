package com.example.todoapp

object TodoCategory {
    const val STUDY = "学习"
    const val FIXED = "固定"
    const val SLEEP = "睡觉"
    const val WASTE = "浪费"

    /**
     * Holds every category in declaration order; categories are plain string values.
     */
    val options = listOf(STUDY, FIXED, SLEEP, WASTE)
}
