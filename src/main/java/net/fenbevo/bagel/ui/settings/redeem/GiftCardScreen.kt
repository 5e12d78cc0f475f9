/*
 * Hosts the gift card redeem UI and its overlay: going back pops this screen, and a successful
 * redeem moves to the account screen.
 */
package net.fenbevo.bagel.ui.settings.redeem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import giftcard.GiftCard
import giftcard.GiftCardOverlay
import net.fenbevo.bagel.ui.settings.account.AccountScreen

object GiftCardScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow

        // Navigation callbacks, remembered per navigator
        val onNavigateBack: () -> Unit = remember(navigator) { { navigator.pop() } }
        // Keyed on navigator like the back callback, so the same lambda is kept across
        // recompositions.
        val onRedeemSuccess: () -> Unit = remember(navigator) {
            { navigator.goToAccount() }
        }

        GiftCard(
            onNavigateBack = onNavigateBack,
            onRedeemSuccess = onRedeemSuccess
        )
        GiftCardOverlay()
    }

    /// Navigation Actions
    
    private fun Navigator.goToAccount() = replace(AccountScreen)
}
