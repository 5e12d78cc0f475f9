package net.fenbevo.donut.snowdance.network

import androidx.annotation.Keep
import session.UserSession

/**
 * userName is read when the body is built; empty when no session exists.
 */
@Keep
data class GetIllustrationBody(
    val hash: String,
    val userName: String = UserSession.current()?.user ?: ""
)
