package com.example.todoapp

/**
 * String values for timing direction; each equals its constant name in lowercase.
 */
object TodoTimingMode {
    const val COUNTUP = "countup"
    const val COUNTDOWN = "countdown"
}
