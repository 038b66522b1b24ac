package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * This encodes as an object with a single "code" key, and only this file can use it.
 */
@Serializable
private data class RedeemCardRequest(val code: String)
