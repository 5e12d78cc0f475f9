/*
 * Holds an image request and renders it as text shaped like a JavaScript object literal; that same
 * text is the cache key, so two requests that render to the same text share a cache entry.
 */
package net.fenbevo.donut.snowdance.ui

import androidx.annotation.Keep

@Keep
data class TaskImageRequest(
    val taskImageAppearance: String,
    val options: TaskImageLoaderOptions
) {
    fun cacheKey(): String = toJSString()

    fun toJSString(): String {
        return "{taskImageAppearance:'$taskImageAppearance', options:${options.toJsString()}}"
    }
}
