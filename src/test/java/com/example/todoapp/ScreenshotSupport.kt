/*
 * Renders a view into an ARGB bitmap of its current size and writes it as a PNG under
 * target/screenshots, creating the folder first. The view must already be laid out, because a zero
 * width or height makes createBitmap throw.
 */
package com.example.todoapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

// Draws a window's view into target/screenshots/NAME.png.
fun saveScreenshot(view: View, name: String): File {
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File("target/screenshots/$name.png").apply { parentFile?.mkdirs() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
