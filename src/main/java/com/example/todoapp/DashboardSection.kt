/*
 * Fixed dashboard sections, each pairing a display label with a one-symbol icon.
 */
package com.example.todoapp

enum class DashboardSection(val label: String, val icon: String) {
    OVERVIEW("总览", "⌂"),
    WORKBENCH("今日工作台", "▦"),
    TIMER("时间记录", "▶"),
    ANALYTICS("统计分析", "◒"),
}
