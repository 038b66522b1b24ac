package com.example.todoapp

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * REPLACE inserts overwrite any row that conflicts on a key, including its is_synced value.
 */
@Dao
interface TodoDao {
    // 根据日期获取任务
    @Query("SELECT * FROM todo_table WHERE date = :date ORDER BY id DESC")
    fun getLogsByDate(date: String): Flow<List<TodoEntity>>

    // 获取所有任务
    @Query("SELECT * FROM todo_table ORDER BY id DESC")
    fun getAllLogs(): Flow<List<TodoEntity>>

    // 获取未同步的任务数量
    @Query("SELECT COUNT(*) FROM todo_table WHERE is_synced = 0")
    suspend fun countUnsyncedLogs(): Int

    // 获取所有数据同步快照
    @Query("SELECT * FROM todo_table")
    suspend fun getAllLogsSync(): List<TodoEntity>

    // 插入或替换任务
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLog(log: TodoEntity)

    // 批量插入或替换任务
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLogs(logs: List<TodoEntity>)

    // 根据 ID 删除任务
    @Query("DELETE FROM todo_table WHERE id = :id")
    suspend fun deleteLogById(id: Long)

    // 更新同步状态
    @Query("UPDATE todo_table SET is_synced = 1 WHERE id = :id")
    suspend fun markAsSynced(id: Long)

    // 获取所有已同步的数据
    @Query("SELECT * FROM todo_table WHERE is_synced = 1")
    suspend fun getAllSyncedLogsSync(): List<TodoEntity>

    // 清理所有已同步的数据
    @Query("DELETE FROM todo_table WHERE is_synced = 1")
    suspend fun deleteAllSyncedLogs()
}
