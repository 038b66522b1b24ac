package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * This encodes as an object with a single "code" key.
 */
@Serializable
data class RedeemCardRequest(val code: String)
