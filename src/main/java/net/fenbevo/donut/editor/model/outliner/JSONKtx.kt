/*
 * Helpers that read a topic's JSON fields: the attached and detached child arrays under
 * "children", a folded "branch" flag, the image source and dimensions, and marker ids. When an
 * object is missing, they yield null, zero or an empty list.
 */
package net.fenbevo.donut.editor.model.outliner

import android.util.Size
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Obtain the attached children from a topic JSON.
 */
fun JsonObject.getAttachedChildren(): JsonArray? {
    return getAsJsonObject("children")?.getAsJsonArray("attached")
}

fun JsonObject.getDetachedChildren(): JsonArray? {
    return getAsJsonObject("children")?.getAsJsonArray("detached")
}

fun JsonObject.isFold(): Boolean {
    // The match ignores case, and a topic with no branch value gives false.
    return get("branch")?.asString.equals("folded", ignoreCase = true)
}

fun JsonObject.getImageSize(): Size {
    val width = getAsJsonObject("image")?.get("width")?.asInt ?: 0
    val height = getAsJsonObject("image")?.get("height")?.asInt ?: 0
    return Size(width, height)
}

fun JsonObject.getImageSrc(): String? {
    return getAsJsonObject("image")?.get("src")?.asString
}

fun JsonObject.getMarkerIds(): List<String> {
    return getAsJsonArray("markers")?.map { it.asJsonObject.get("markerId").asString }
        ?: emptyList()
}
