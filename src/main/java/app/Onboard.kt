/*
 * Holds the onboarding's purchase flags and draws its pages. OnboardPage takes a title and a line
 * of text from a fixed four-entry list by page index. OnboardButtonLabel shows "Start" only on the
 * last entry. OnboardViewModel.completePurchase opens the paywall only when both a trace and a
 * product are given. It clears the purchasing flag in every case.
 */
package app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import billing.PurchaseChoice
import paywall.PaywallNativeManager
import tracking.PurchaseTrace
import tracking.PurchaseTracker

/** The onboarding's purchase: the chosen plan is bought on the app's purchase screen. */
class OnboardViewModel(private val paywall: PaywallNativeManager) {
    /**
     * These are Compose state values, so composables that read them recompose when they change.
     */
    val purchasing = mutableStateOf(false)
    val restoring = mutableStateOf(false)
    val tracker = PurchaseTracker()

    /**
     * Only purchasing counts here. The restoring flag does not.
     */
    fun isProcessing() = purchasing.value

    suspend fun completePurchase(trace: PurchaseTrace?, choice: PurchaseChoice, product: String?) {
        try {
            if (trace != null && product != null) paywall.showPaywall()
        } finally {
            // This runs in finally, so purchasing is cleared even when showPaywall throws or the
            // coroutine is cancelled.
            purchasing.value = false
        }
    }
}

/**
 * Each pair is a title and its text. Valid pages are 0 to 3, and any other index throws in
 * OnboardPage.
 */
private val pages = listOf(
    "Map your ideas" to "Capture thoughts as a mind map, on any device.",
    "Work together" to "Share maps with your team in the cloud.",
    "Present" to "Turn a map into slides in one tap.",
    "Go Pro" to "Unlock every feature with a plan.",
)

@Composable
fun OnboardPage(landScape: Boolean, pagerState: PagerState, page: Int) {
    // The padding is 16dp in landscape and 32dp in portrait.
    Column(
        Modifier.fillMaxSize().padding(if (landScape) 16.dp else 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(pages[page].first, style = MaterialTheme.typography.headlineMedium)
        Text(pages[page].second, Modifier.padding(top = 12.dp))
    }
}

/** "Next" through the pages, then "Start" on the last, where the purchase begins. */
@Composable
fun OnboardButtonLabel(pagerState: PagerState) = Text(if (pagerState.currentPage < pages.size - 1) "Next" else "Start")
