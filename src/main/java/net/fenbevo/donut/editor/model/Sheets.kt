/*
 * Keeps sheets in insertion order, along with a set of their ids. Reads through get sort removed
 * sheets to the end, so indices below validSize reach only non-removed sheets.
 */
package net.fenbevo.donut.editor.model

import androidx.annotation.Keep
import com.google.gson.JsonObject
import app.common.Loggable

@Keep
class Sheets : Loggable {
    private val sheets = ArrayList<Sheet>()
    /**
     * Entries are only ever added, so contains stays true for an id whose sheet is later marked
     * removed.
     */
    private val ids = HashSet<String>()

    val size get() = sheets.size

    private val validSheets get() = sheets.filter { !it.isRemoved }.toTypedArray()

    val validSize get() = validSheets.size

    val contents get() = validSheets.map { it.saveData }.toString()

    /**
     * Splits the joined save data on the resource marker, drops the text before the first marker,
     * and keeps each path up to the next quote; "xap:resources/a.png" yields "a.png".
     */
    val resources get() = contents.split("xap:resources/").drop(1).map { it.substringBefore("\"") }.toTypedArray()

    val firstRootTitle get() = get(0).rootTitle

    /**
     * Sorts a copy on every call; the sort is stable with false first, so non-removed sheets keep
     * their insertion order.
     */
    operator fun get(i: Int) = sheets.sortedBy { it.isRemoved }[i]

    val firstValidIndex get() = get(0).index

    fun contains(id: String) = ids.contains(id)

    fun add(sheet: JsonObject) {
        // Passes the count before insertion, so the first sheet gets 0.
        val newSheet = Sheet(sheet, size)
        ids.add(newSheet.id)
        sheets.add(newSheet)
        logger.info("Insert sheet to sheets, size: $size" + ", id:${newSheet.id}")
    }

    fun update(i: Int, jsonObject: JsonObject) {
        // Indexes raw insertion order, not the sorted order that get uses.
        if (i < size) sheets[i].jsonObject = jsonObject
        else logger.error("Index out of bounds while update sheet content.")
    }
}
