package com.example.todoapp

// Labels of the daily review panel.
const val lzReviewSummaryLabel = "今日总结"
const val lzReviewSummaryHint = "今天完成了什么、卡在了哪里？"
const val lzReviewMoodLabel = "心情"
const val lzReviewEnergyLabel = "精力（0-10）"
const val lzReviewTomorrowPlanLabel = "明日最重要的一件事"
const val lzReviewViewAll = "查看统计"
