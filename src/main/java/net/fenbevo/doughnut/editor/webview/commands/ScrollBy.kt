/*
 * Decodes the parameter as JSON with x and y fields into a Point and scrolls history by that
 * amount.
 */
package net.fenbevo.doughnut.editor.webview.commands

import android.graphics.Point
import com.google.gson.Gson

class ScrollBy : AbstractInterfaceCommand() {
    private fun parsePoint(point: String) = Gson().fromJson(point, Point::class.java)
    override fun execute(param: String) {
        history.scrollBy(parsePoint(param))
    }
}
