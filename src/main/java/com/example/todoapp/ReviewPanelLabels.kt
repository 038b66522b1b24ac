package com.example.todoapp

// Labels of the daily review panel.
const val REVIEW_SUMMARY_LABEL = "今日总结"
const val REVIEW_SUMMARY_HINT = "今天完成了什么、卡在了哪里？"
const val REVIEW_MOOD_LABEL = "心情"
const val REVIEW_ENERGY_LABEL = "精力（0-10）"
const val REVIEW_TOMORROW_PLAN_LABEL = "明日最重要的一件事"
const val REVIEW_VIEW_ALL = "查看统计"
