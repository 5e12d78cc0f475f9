/*
 * Holds a width and height parsed from a JSON object through Gson; malformed JSON makes from
 * throw.
 */
package net.fenbevo.donut.editor.model

import com.google.gson.Gson

data class PrintSize(val width: Int, val height: Int) {
    companion object {
        fun from(string: String): PrintSize = Gson().fromJson(string, PrintSize::class.java)
    }
}
