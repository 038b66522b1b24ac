@file:Suppress("ktlint:standard:package-name", "ktlint:standard:property-naming")

package com.example.todoapp

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsMainActivity2 {
    @Composable
    fun `lambda-2`() {
        // Fills the window with the theme background behind whichever screen lambda-1 selects.
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            ComposableSingletonsMainActivity1.`lambda-1`()
        }
    }
}
