/*
 * Exception with a message and an optional status code that defaults to null.
 */
package com.example.todoapp

class StudyTimerApiException(message: String, val statusCode: Int? = null) : Exception(message)
