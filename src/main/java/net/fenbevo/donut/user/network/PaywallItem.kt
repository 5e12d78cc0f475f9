/*
 * Holds one paywall entry from the network; all fields are strings, and only userType and
 * displayMode may be null.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

/**
 * Kept from code shrinking so this class and its members are not removed or renamed.
 */
@Keep
data class PaywallItem(
    val id: String,
    val startTime: String,
    val endTime: String,
    val type: String,
    val webZipUrl: String,
    val zipMd5: String,
    val lastModified: String,
    val userType: String?,
    val displayMode: String?,
)
