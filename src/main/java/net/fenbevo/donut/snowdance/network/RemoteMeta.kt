/*
 * Metadata holding a download URL and its last-modified value, both as strings.
 */
package net.fenbevo.donut.snowdance.network

import androidx.annotation.Keep

@Keep
data class RemoteMeta(val downloadUrl: String, val lastModified: String)
