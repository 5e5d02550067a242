package com.mivotro.newton

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivotro.newton.moudles.start.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The start, as the README runs it: the launcher activity of the manifest, then each activity it
 * starts, until one starts no other; the last one is the screen the app lands on.
 */
object AppStart {

    /** Runs from the launcher; returns the activity the app lands on. */
    fun run(): Activity {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            val next = waitForNextStarted() ?: return activity
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
    }

    /** The splash opens its next screen from a 2 s timer on another thread: wait up to 5 s for it. */
    fun waitForNextStarted(): android.content.Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val until = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    /** The visible texts of a screen, in the order they are drawn. */
    fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /**
     * Prints the screen (activity, visible texts) and writes it as a PNG. Robolectric's graphics here
     * draw nothing on every machine, so the PNG is a plain sketch: each visible view's solid
     * background, image views as grey boxes, and the texts where they stand.
     */
    fun report(activity: Activity, png: File) {
        val root = activity.window.decorView
        println("Landed on ${activity.javaClass.name}")
        println("Texts: " + texts(root).joinToString(" | "))
        val image = BufferedImage(maxOf(root.width, 1), maxOf(root.height, 1), BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        sketch(root, g)
        png.parentFile.mkdirs()
        ImageIO.write(image, "png", png)
        println("Screen written to ${png.absolutePath}")
    }

    /** Robolectric's own copy of Noto Sans CJK, so that Chinese texts show; else the JDK's sans-serif. */
    private val font: java.awt.Font by lazy {
        javaClass.getResourceAsStream("/fonts/NotoSansCJK-Regular.ttc")?.use { java.awt.Font.createFonts(it)[0] }
                ?: java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12)
    }

    private fun sketch(view: View, g: Graphics2D) {
        if (view.visibility != View.VISIBLE || view.width == 0 || view.height == 0) return
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        (view.background as? ColorDrawable)?.let {
            g.color = java.awt.Color(it.color, true)
            g.fillRect(at[0], at[1], view.width, view.height)
        }
        if (view is ImageView) {
            g.color = java.awt.Color(0xDDDDDD)
            g.fillRect(at[0], at[1], view.width, view.height)
        }
        if (view is TextView && view.text.isNotBlank()) {
            g.color = java.awt.Color(view.currentTextColor, true)
            g.font = font.deriveFont(view.textSize)
            g.drawString(view.text.toString(), at[0] + view.paddingLeft, at[1] + view.paddingTop + view.textSize.toInt())
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) sketch(view.getChildAt(i), g)
    }
}
