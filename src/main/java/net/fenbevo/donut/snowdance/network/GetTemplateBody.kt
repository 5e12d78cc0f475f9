/*
 * Request body naming a template by id and groupId, with language and user defaults.
 */
package net.fenbevo.donut.snowdance.network

import androidx.annotation.Keep
import app.base.LocaleUtils
import app.service.AppEnvironment

/**
 * Both defaults are read when each instance is built, so they record that moment's locale and
 * user.
 */
@Keep
data class GetTemplateBody(
    val id: String,
    val groupId: String,
    val lang: String = LocaleUtils.getCurrentLocale().toLanguageTag(),
    val userName: String = AppEnvironment.currentUser?.user ?: ""
)
