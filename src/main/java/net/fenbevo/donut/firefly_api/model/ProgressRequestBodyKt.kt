/*
 * Adds a shortcut that wraps an InputStreamRequestBody in a ProgressRequestBody and passes on the
 * optional progress callback.
 */
@file:JvmName("ProgressRequestBodyKt")

package net.fenbevo.donut.firefly_api.model

fun InputStreamRequestBody.toProgressRequestBody(onProgressUpdate: ((bytesRead: Long, contentLength: Long) -> Unit)? = null) = ProgressRequestBody(this, onProgressUpdate)
