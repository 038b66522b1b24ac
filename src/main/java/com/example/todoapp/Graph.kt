package com.example.todoapp

import android.content.Context

/**
 * Holds the app's repository over the Room database; MainActivity provides it at start.
 */
object Graph {
    lateinit var repository: TodoRepository
        private set

    fun provide(context: Context) {
        repository = TodoRepository(AppDatabase.getInstance(context).todoDao())
    }
}
