/*
 * Holds one stored paywall entry with its type and its time values as plain strings; the three
 * optional fields default to null.
 */
package net.fenbevo.donut.user.repository

import androidx.annotation.Keep

/**
 * Keeps shrinkers from removing or renaming this class and its fields.
 */
@Keep
data class CachedPaywall(
    val id: String,
    val type: PaywallType,
    val startTime: String,
    val endTime: String,
    val lastModified: String,
    val userType: String? = null,
    val displayMode: String? = null,
    val lastShowDate: String? = null
)
