package com.example.todoapp

/**
 * This is private to this file, so only code here can create or read these items.
 */
private data class PlanChecklistItem(
    val text: String,
    val done: Boolean
)
