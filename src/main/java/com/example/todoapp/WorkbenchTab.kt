package com.example.todoapp

/**
 * The workbench tabs in display order; label holds display text.
 */
enum class WorkbenchTab(val label: String) {
    PLAN("计划"),
    REVIEW("复盘"),
    TASKS("待办"),
    HABITS("打卡")
}
