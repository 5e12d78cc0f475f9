package util

/** The string as a JavaScript (JSON) string literal, quotes included. */
fun String.quote(): String = GsonHolder.gson.toJson(this)
