/*
 * Starts the app by preparing the session store and the repository, then setting the composed
 * root.
 */
package com.example.todoapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both setup calls must come before setContent, because the navigation reads
        // SessionManager and code may use Graph.repository.
        SessionManager.init(this)
        Graph.provide(this)
        setContent {
            MaterialTheme {
                MainActivityContent.AppRoot()
            }
        }
    }
}
