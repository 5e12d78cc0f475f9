/*
 * Request body for verifyGoogle, which pairs a subscription id with a token.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep data class VerifyGooglePayBody(
    val subscriptionId: String,
    val token: String
)
