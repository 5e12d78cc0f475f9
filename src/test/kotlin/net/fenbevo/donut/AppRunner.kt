/*
 * Runs as a single test that walks the app's chain of activities. It picks the first intent from
 * system properties, or else from the package's launch intent. It then builds each activity in
 * turn and follows the activity each one starts, until one starts nothing with a component. The
 * last activity's decor view is printed as an indented tree of visible views and drawn into a
 * bitmap, which is written out as the PNG.
 */
package net.fenbevo.donut

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the program under Robolectric: boots the Application from the manifest, opens the LAUNCHER
 * activity (or -Dapp.activity=fqcn, with -Dapp.extras=KEY=value,...), follows the activities it starts, prints the view tree of the last
 * one and saves target/screenshots/<Activity>.png.
 *   mvn -q test -Dtest=AppRunner [-Dapp.activity=...]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRunner {
    @Test fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        startUp()
        // A blank app.activity counts as unset. Extras apply only to that activity, and entries
        // without '=' are dropped. The value is everything after the first '=', so 'A=b=c' gives
        // key A the value 'b=c'.
        var intent: Intent? = System.getProperty("app.activity")?.takeIf { it.isNotBlank() }
            ?.let { Intent().setClassName(app, it) }
            // -Dapp.extras=KEY=value,... gives that activity the string extras its launcher would set.
            ?.apply { System.getProperty("app.extras")?.split(',')?.filter { '=' in it }?.forEach { putExtra(it.substringBefore('='), it.substringAfter('=')) } }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no LAUNCHER activity in manifest")
        var activity: Activity? = null
        // Each pass builds an activity, idles the looper so it can start the next one, and
        // continues with that intent. When an activity starts nothing, the loop ends with activity
        // holding the last one built.
        while (intent != null) {
            println("Launching: ${intent.component?.className} ${intent.extras?.keySet()?.associateWith { intent!!.extras?.get(it) } ?: ""}")
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // An intent without a component ends the walk, because there is no class to build from
            // it.
            intent = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }
        }
        val root = activity!!.window.decorView
        println("---- view tree of ${activity.javaClass.name} ----")
        dump(root, 0)
        val out = File("target/screenshots").apply { mkdirs() }
        val png = File(out, "${activity.javaClass.simpleName}.png")
        // coerceAtLeast(1) keeps createBitmap from being given a zero width or height when the
        // view was never laid out.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // PNG is lossless, so the quality value of 100 has no effect.
        FileOutputStream(png).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath} (${bmp.width}x${bmp.height})")
    }

    private fun dump(v: View, depth: Int) {
        // Views that are not visible are skipped together with their whole subtree.
        if (v.visibility != View.VISIBLE) return
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // getResourceEntryName throws for ids that are not in the resources, and runCatching turns
        // that into no id in the output.
        val id = if (v.id != View.NO_ID) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text + " [${v.width}x${v.height}]")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
