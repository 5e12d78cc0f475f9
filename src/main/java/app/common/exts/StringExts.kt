/*
 * String helpers for the fenbevo: scheme, .fenbevo file names and xap:resources/ paths, plus color
 * parsing, escaping, hashing and naming. The prefix and suffix removers return strings without the
 * marker unchanged.
 */
package app.common.exts

import android.graphics.Color
import android.util.Patterns
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

fun String.toFenbevoScheme(): String = "fenbevo:#$this"

fun String.isFenbevoUri(): Boolean = startsWith("fenbevo:#")

fun String.stripFenbevoScheme(): String = removePrefix("fenbevo:#")

/** Returns this string without the `.fenbevo` suffix. */
fun String.removeFenbevoExt(): String = removeSuffix(".fenbevo")

fun String.isFenbevoFileName(): Boolean = endsWith(".fenbevo")

fun String.toFenbevoFileName(): String = "$this.fenbevo"

/**
 * Color.parseColor throws IllegalArgumentException on unrecognised text, which yields default,
 * transparent unless another value is given.
 */
fun String.parseColorOr(default: Int = Color.TRANSPARENT): Int {
    return try {
        Color.parseColor(this)
    } catch (e: IllegalArgumentException) {
        default
    }
}

@Suppress("unused")
fun String.isXapResource() = startsWith("xap:resources/")

@Suppress("unused")
fun String.stripXapPrefix() = removePrefix("xap:resources/")

/**
 * The whole string must match Patterns.WEB_URL, not merely contain a URL.
 */
val String.isWebUrl: Boolean get() = Patterns.WEB_URL.matcher(this).matches()

fun String.generateName(): String {
    // This keeps at most the first 64 characters; an empty string has no chunk, so a random UUID
    // is used instead.
    return chunked(64).firstOrNull() ?: UUID.randomUUID().toString()
}

fun String.toXapResourcePath(): String {
    return "xap:resources/$this"
}

fun String.escapeString(): String {
    // Backslashes are doubled first so that the backslashes added by later replacements are not
    // doubled again.
    return this.replace("\\", "\\\\")
        .replace("\r", "\\r")
        .replace("\n", "\\n")
        .replace("\t", "\\t")
        .replace("'", "\\'")
        .replaceFirst("{", "\\{")
}

fun String.md5(): String {
    val m = MessageDigest.getInstance("MD5")
    val bytes = this.toByteArray()
    m.update(bytes, 0, bytes.size)
    // The digest is read as a positive number and printed in hexadecimal.
    return BigInteger(1, m.digest()).toString(16)
}

fun String.timestampedName(): String {
    val timestamp = SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH).format(Date())
    // A trailing dash followed by twelve digits, the length of yyMMddHHmmss, marks an earlier
    // stamp. That stamp is cut at the last dash before the new one is appended, so repeated calls
    // do not stack stamps.
    val pure = if (".*-[\\d]{12}\$".toRegex().containsMatchIn(this)) {
        this.substringBeforeLast("-")
    } else {
        this
    }
    return "$pure-$timestamp"
}

/** Replaces Unicode line and paragraph separators with `'\n'` newlines. */
fun String.normalizeNewlines(): String {
    val unusualLineBreaks = "[\u2028\u2029]".toRegex()
    return this.replace(unusualLineBreaks, Character.toString('\n'))
}
