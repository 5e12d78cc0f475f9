/*
 * Data class of four strings: subscription id, token, log text and type.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class VerifySkuOrderBody(
        val subscriptionId: String,
        val token: String,
        val log: String,
        val type: String
)
