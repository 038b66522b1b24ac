package com.example.todoapp

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE todo_table ADD COLUMN endDate TEXT")
        // SQLite needs the default for NOT NULL, so existing rows get 0.
        db.execSQL("ALTER TABLE todo_table ADD COLUMN isCrossDay INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE todo_table ADD COLUMN sleepAnchorDate TEXT")
    }
}

val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE todo_table ADD COLUMN runningNotes TEXT")
    }
}
