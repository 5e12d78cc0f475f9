/*
 * Parses the JSON parameter with Gson into an android.graphics.Point, filling its x and y fields,
 * and posts it to editorBridge.
 */
package net.fenbevo.donut.editor.webview.commands

import android.graphics.Point
import com.google.gson.Gson

class ScrollBy : AbstractInterfaceCommand() {
    private fun parsePoint(s: String): Point {
        return Gson().fromJson(s, Point::class.java)
    }

    override fun execute(param: String) {
        val point = parsePoint(param)
        editorBridge.postPoint(point)
    }
}
