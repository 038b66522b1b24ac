package com.example.todoapp

/**
 * Private, so only this file can use it; label holds display text.
 */
private enum class WorkbenchTab(val label: String) {
    PLAN("计划"),
    REVIEW("复盘"),
    TASKS("待办"),
    HABITS("打卡")
}
