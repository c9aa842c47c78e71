/*
 * Runs the app's launcher screen under Robolectric with native graphics until the company spinner
 * has items, then prints the two server addresses, the visible view tree and the company names,
 * and saves a PNG of the whole window. The view tree is walked depth first by printView, which
 * indents each level by two spaces.
 */
package com.velvenex.isquadRRHH

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView

import com.velvenex.isquadRRHH.entities.ispot.ClienteRRHH
import com.velvenex.isquadRRHH.helpers.ConstantsHelper

import java.io.File

import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the app against the stand-in servers, until the launcher screen
 * shows the companies; prints that screen and writes target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : ServersTest() {

    @Test
    fun start() {
        val activity = launch()
        // The companies arrive after launch, so the adapter is read only once it holds at least
        // one item.
        waitUntil { activity.findViewById<Spinner>(R.id.spiDeporte).adapter.count > 0 }
        println("Servicio RRHH: ${rrhh.url}  Servicio push/clientes: ${ispot.url}")
        println(activity.javaClass.simpleName)
        printView(activity.window.decorView, 1)
        val spinner = activity.findViewById<Spinner>(R.id.spiDeporte)
        // Each item must be a ClienteRRHH, and a null nombre makes the !! throw, which fails the
        // test.
        println("Empresas: " + (0 until spinner.adapter.count).joinToString { (spinner.adapter.getItem(it) as ClienteRRHH).nombre!! })
        File("target/launcher.png").outputStream().use {
            // PNG is lossless, so the quality argument of 100 has no effect.
            ConstantsHelper.getScreenShot(activity.window.decorView).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("target/launcher.png")
    }

    private fun printView(view: View, depth: Int) {
        // A view that is not visible is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        // Only ids from the app's own package are printed as #name, so framework ids and views
        // without an id print nothing.
        val id = if (view.id != View.NO_ID && view.resources.getResourcePackageName(view.id) == app.packageName)
            " #" + view.resources.getResourceEntryName(view.id) else ""
        // For a TextView the text is shown in quotes and the hint in parentheses, so a field with
        // empty text and a hint prints as "" followed by (hint).
        val text = (view as? TextView)?.let { " \"${it.text}\"" + if (it.hint != null) " (${it.hint})" else "" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + id + text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printView(view.getChildAt(it), depth + 1) }
    }
}
