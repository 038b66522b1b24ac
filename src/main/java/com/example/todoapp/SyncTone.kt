/*
 * Three severity levels describing a sync outcome, used by SyncStatusInfo.
 */
package com.example.todoapp

enum class SyncTone { SUCCESS, WARNING, ERROR }
