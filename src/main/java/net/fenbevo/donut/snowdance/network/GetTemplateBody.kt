package net.fenbevo.donut.snowdance.network

import androidx.annotation.Keep
import locale.LanguageUtil
import session.UserSession

/**
 * Locale tag and userName are captured at construction, not when the request is sent.
 */
@Keep
data class GetTemplateBody(
    val id: String,
    val groupId: String,
    val lang: String = LanguageUtil.toLangTag(LanguageUtil.currentLocale()),
    val userName: String = UserSession.current()?.user ?: ""
)
