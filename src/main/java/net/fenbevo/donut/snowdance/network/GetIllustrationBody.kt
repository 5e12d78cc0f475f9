/*
 * Request body pairing a hash with the current user's name, or empty.
 */
package net.fenbevo.donut.snowdance.network

import androidx.annotation.Keep
import app.service.AppEnvironment

@Keep
data class GetIllustrationBody(
    val hash: String,
    val userName: String = AppEnvironment.currentUser?.user ?: ""
)
