/*
 * Starts the app once as a program would and reports what the first screen shows. The loopback API
 * server is started first, and the main screen comes from launchFromLauncherIntent. The main
 * looper is then run repeatedly while loading finishes. Texts are printed by a depth-first walk of
 * the view tree. A screenshot is tried with native graphics, and a message is printed instead if
 * drawing fails.
 */
package com.welvovik.habittrackerapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welvovik.habittrackerapp.ui.launchFromLauncherIntent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.api.LoopbackApiServer
import java.io.File

/**
 * The README's start command (`mvn test -Dtest=StartApp`; its name keeps it out of the plain `mvn test`): starts the
 * app from the launcher intent under Robolectric with the stand-ins, prints the texts that the first screen shows and
 * saves it as target/start-screen.png when the graphics mode can draw it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = LoopbackApiServer()
        println("API stand-in serving at ${server.start()}")
        val activity = launchFromLauncherIntent().get()
        // The day's habits load on the io thread: give them a moment to arrive.
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        val root = activity.window.decorView
        println("First screen: ${activity.javaClass.name}")
        printTexts(root)
        try {
            // createBitmap throws for a zero width or height, as for a view never laid out; that
            // ends in the catch below.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        } catch (e: Throwable) {
            println("No screenshot: the graphics mode cannot draw here ($e)")
        }
        server.shutdown()
    }

    /** Prints each text on screen, in layout order, with its view's id name; selected items are marked. */
    private fun printTexts(view: View) {
        // Hidden views and views wholly off screen are skipped along with their whole subtree.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        val text = (view as? TextView)?.text?.toString().orEmpty()
        if (text.isNotBlank()) {
            // Views without a positive id are named by their class; a positive id is looked up as
            // a resource entry name.
            val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
            // Walks up through the parents, so text inside a selected container is marked too.
            val selected = if (generateSequence(view) { it.parent as? View }.any { it.isSelected }) " (selected)" else ""
            println("  $id: $text$selected")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
