/*
 * Holds a subscription validity flag together with its expiry and fetch times.
 */
package net.fenbevo.doughnut.user.domain

import androidx.annotation.Keep

@Keep
data class SubStatus(val isValid: Boolean, val expireTime: Long, val lastFetched: Long)
