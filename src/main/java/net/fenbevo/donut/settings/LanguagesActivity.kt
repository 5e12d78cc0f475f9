/*
 * Shows LanguagesScreen inside SettingsScaffold, passing it a callback that finishes this
 * activity, the current configuration's first locale, and DonutLocale::setDonutLocale as the
 * function to call with a chosen locale.
 */
package net.fenbevo.donut.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalConfiguration
import localization.DonutLocale
import net.fenbevo.donut.common.ui.AbstractComposeActivity
import scaffold.SettingsScaffold

class LanguagesActivity : AbstractComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SettingsScaffold {
                LanguagesScreen(
                    { this@LanguagesActivity.finish() },
                    LocalConfiguration.current.locales[0],
                    DonutLocale::setDonutLocale,
                )
            }
        }
    }
}
