/*
 * Subscription validity and expiry time, with when they were last fetched.
 */
package net.fenbevo.donut.user.domain

import androidx.annotation.Keep

@Keep
data class SubStatus(val isValid: Boolean, val expireTime: Long, val lastFetched: Long)
