/*
 * Keeps sheets as JSON in insertion order; reads, counts and serialised content use only sheets
 * not flagged removed, while update and size address the full list.
 */
package net.fenbevo.doughnut.editor.sheet

import android.support.annotation.Keep
import org.json.JSONObject

@Keep
class Sheets {
    private val sheets = arrayListOf<Sheet>()
    private val validSheets: Array<Sheet>
        get() = sheets.filter { !it.isRemoved }.toTypedArray()

    val size get() = sheets.size
    fun add(sheet: JSONObject) {
        // The index given is this sheet's position in the full list, removed sheets included.
        sheets += Sheet(sheet, size)
    }

    operator fun get(index: Int) = validSheets[index]

    fun update(index: Int, jsonObject: JSONObject) {
        sheets[index].jsonObject = jsonObject
    }

    val validSize get() = validSheets.size
    /**
     * Takes the text between each xap:resources/ marker and the next double quote; drop(1) skips
     * the text before the first marker.
     */
    val resources
        get() = contents.split("""xap:resources\/""")
                .asSequence()
                .drop(1)
                .map { it.substringBefore("\"") }
                .toList()
                .toTypedArray()


    val contents get() = validSheets.map { it.saveData }.toString()
    val firstRootTitle: String
        get() = get(0).jsonObject.getJSONObject("rootTopic").getString("title").replace("""[:/\r\n]""".toRegex(), " ")
    val firstValidIndex get() = get(0).index
}
