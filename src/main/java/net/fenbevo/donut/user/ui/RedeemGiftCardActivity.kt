package net.fenbevo.donut.user.ui

import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import net.fenbevo.donut.common.ui.AbstractComposeActivity
import theme.AppTheme
import app.common.launchActivity
import app.service.AppEnvironment
import net.fenbevo.donut.settings.SettingsActivity

class RedeemGiftCardActivity : AbstractComposeActivity() {

    override fun setContentView() {
        // Content draws behind the system bars, so the screens must handle insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            AppTheme {
                RedeemGiftCardContainer {
                    RedeemGiftCardScreen(
                        { finish() },
                        {
                            // Account opens before this screen finishes, so back does not return
                            // here; the settings screen shows a signed-in user's, a signed-out
                            // user signs in.
                            launchActivity(if (AppEnvironment.hasUser()) SettingsActivity::class.java else SignInActivity::class.java)
                            finish()
                        },
                    )
                }
                RedeemGiftCardDialogs()
            }
        }
    }
}
