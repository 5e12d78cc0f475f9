package giftcard

import androidx.compose.runtime.Composable
import net.fenbevo.donut.user.ui.RedeemGiftCardDialogs
import net.fenbevo.donut.user.ui.RedeemGiftCardScreen

/**
 * The code field of the gift card screen; a redeemed card leads on to the account. The model is
 * donut's RedeemGiftCardViewModel (bagel's is its copy), shown by its own screen content.
 */
@Composable
fun GiftCard(onNavigateBack: () -> Unit, onRedeemSuccess: () -> Unit) = RedeemGiftCardScreen(onNavigateBack, onRedeemSuccess)

/** The gift card screen's dialogs (confirm, errors, expired sign-in) and its progress. */
@Composable
fun GiftCardOverlay() = RedeemGiftCardDialogs()
