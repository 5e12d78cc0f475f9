/*
 * Shows a four-page onboarding pager with a dot indicator and one action button that advances the
 * pages and, on the last page, starts a purchase. The region decides how the purchase is chosen.
 * China loads a product list from an EventSubscribeService and calls chooseChinaPurchase. Other
 * regions take a GooglePay purchase update stream, keep syncPurchases running in step with the
 * lifecycle, and call chooseGooglePlayPurchase. The choice lambda is built during composition but
 * called only from the click handler, which marks onboardModel as purchasing and passes the choice
 * to completePurchase in a task.
 */
package net.fenbevo.bagel.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import app.OnboardButtonLabel
import app.OnboardPage
import app.OnboardViewModel

import billing.ProductList
import billing.PurchaseChoice
import billing.Region
import billing.chooseChinaPurchase
import billing.chooseGooglePlayPurchase
import billing.syncPurchases

import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey

import googlepay.GooglePayProvider

import huawei.HuaweiPayService

import kotlinx.coroutines.launch

import org.koin.compose.koinInject

import pager.OnboardPager

import payment.findPaymentProvider

import preference.PreferenceDataSource

import credential.AiQuota

import region.currentRegion

import report.UserReportRepository

import screen.BagelScreen

import subscribe.EventSubscribeService

import task.launchTask

import theme.button
import theme.fillColors
import theme.onboardBackground
import theme.textColors

import tracking.PurchaseEntry

import repository.UserRepository

import window.isLandscape

object AppOnboardScreen : BagelScreen {

    /**
     * The getter reads uniqueScreenKey on every access instead of storing one value.
     */
    override val key: ScreenKey
        get() = uniqueScreenKey

    @Composable
    override fun Content() {
        val onboardModel = koinInject<OnboardViewModel>()
        val region = currentRegion()
        val userReportRepository = koinInject<UserReportRepository>()
        val preferenceDataSource = koinInject<PreferenceDataSource>()
        val aiQuota = koinInject<AiQuota>()
        val userRepository = koinInject<UserRepository>()
        // Keyed on the injected repository, so the refresh runs once when the screen enters
        // composition and again only if a different instance is injected.
        LaunchedEffect(userReportRepository) {
            userReportRepository.refresh()
        }
        // Declared without a value and assigned once in each branch, so Kotlin's definite
        // assignment ensures it is set before the click handler can call it.
        val choosePurchase: () -> PurchaseChoice
        // Region is read at composition, and each branch calls its own composables, so the two
        // branches keep separate remembered state.
        if (region == Region.China) {
            val volcEngineEventSubscribeService = koinInject<EventSubscribeService>()
            // The list starts as ProductList.Empty until loadProducts returns. A click before then
            // hands chooseChinaPurchase the empty list.
            val products = remember(volcEngineEventSubscribeService) {
                mutableStateOf(ProductList.Empty)
            }
            LaunchedEffect(volcEngineEventSubscribeService) {
                products.value = volcEngineEventSubscribeService.loadProducts()
            }
            // The lambda reads products.value when it is called, not when it is built, so it sees
            // the most recently loaded list.
            choosePurchase = {
                chooseChinaPurchase(
                    preferenceDataSource,
                    products.value,
                    userReportRepository,
                    aiQuota,
                    userRepository,
                    region,
                )
            }
        } else {
            // Only resolved on Huawei builds.
            val huaweiPayService = if (region == Region.Huawei) koinInject<HuaweiPayService>() else null
            val context = LocalContext.current
            // huaweiPayService is a remember key but is not used in the block, so a change to it
            // only forces the lookup to run again. The as? cast yields null when the provider is
            // not a GooglePayProvider, which makes purchaseUpdates nullable.
            val purchaseUpdates = remember(region, huaweiPayService, context) {
                (findPaymentProvider(context, "GooglePay") as? GooglePayProvider)?.client?.purchaseUpdates
            }
            val lifecycle = LocalLifecycleOwner.current.lifecycle
            val minActiveState = Lifecycle.State.RESUMED
            // Collecting the state flow recomposes the screen on every lifecycle state change, so
            // isActive stays current.
            val lifecycleState by lifecycle.currentStateFlow.collectAsState()
            // Counts how often the lifecycle was resumed.
            val resumeCount = remember(lifecycle) { mutableIntStateOf(0) }
            // The observer is added on entry and removed on dispose or when the lifecycle instance
            // changes, so only one observer counts resumes at a time.
            DisposableEffect(lifecycle) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // The write to snapshot state triggers recomposition, which gives the
                        // effect below a new resumes key.
                        resumeCount.intValue++
                    }
                }
                lifecycle.addObserver(observer)
                onDispose {
                    lifecycle.removeObserver(observer)
                }
            }
            // Reading intValue during composition subscribes this screen to the counter.
            val resumes = resumeCount.intValue
            val isActive = lifecycleState.isAtLeast(minActiveState)
            // Both holders go back to null when purchaseUpdates changes, so a value from an old
            // stream is not carried over.
            val latestPurchase = remember(purchaseUpdates) { mutableStateOf<Any?>(null) }
            val purchaseError = remember(purchaseUpdates) { mutableStateOf<Any?>(null) }
            // Any change of key cancels the running sync and starts a new one. For example, going
            // from STARTED to RESUMED turns isActive from false to true and raises resumes by one,
            // so syncPurchases restarts with the new values.
            LaunchedEffect(purchaseUpdates, lifecycle, isActive, resumes) {
                syncPurchases(
                    purchaseUpdates,
                    isActive,
                    lifecycle,
                    resumes,
                    resumeCount,
                    purchaseError,
                    latestPurchase,
                )
            }
            // The lambda captures the state holders themselves, so chooseGooglePlayPurchase sees
            // their values at click time.
            choosePurchase = {
                chooseGooglePlayPurchase(
                    aiQuota,
                    purchaseUpdates,
                    region,
                    userReportRepository,
                    resumeCount,
                    lifecycle,
                    latestPurchase,
                    userRepository,
                )
            }
        }

        val landScape = isLandscape()
        // The page count of 4 must stay in step with repeat(4) in the indicator and the
        // currentPage < 3 last-page check in onClick.
        val pagerState = rememberPagerState { 4 }

        val coroutineScope = rememberCoroutineScope()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (landScape) MaterialTheme.colorScheme.background else MaterialTheme.colorScheme.onboardBackground
                )
                .windowInsetsPadding(WindowInsets.safeDrawing),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1F) gives the pager all the height the controls below do not use, which keeps
            // the button at the bottom.
            OnboardPager(
                pagerState,
                0,
                Modifier
                    .fillMaxWidth()
                    .weight(1F),
            ) { page ->
                OnboardPage(landScape, pagerState, page)
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = if (landScape) 0.dp else 24.dp, bottom = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    modifier = Modifier.height(44.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // There is one dot per page. The current page is drawn at full alpha and the
                    // others at 0.3, so on page 2 only the third dot is solid.
                    repeat(4) { index ->
                        Box(
                            Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(
                                    MaterialTheme.colorScheme.textColors.primary.copy(
                                        alpha = if (index == pagerState.currentPage) 1.0F else 0.3F
                                    )
                                )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // On pages 0 to 2 a click scrolls forward one page. On page 3 it starts a
                // purchase, but only if the model is neither processing nor restoring.
                Button(
                    onClick = {
                        if (pagerState.currentPage < 3) {
                            // animateScrollToPage suspends, so it runs in the scope tied to this
                            // composition.
                            coroutineScope.launch {
                                pagerState.animateScrollToPage(pagerState.currentPage + 1)
                            }
                        } else if (!onboardModel.isProcessing() && !onboardModel.restoring.value) {
                            val choice = choosePurchase()
                            val product = choice.product
                            // A tracking trace starts only when the choice has a product;
                            // otherwise completePurchase receives null.
                            val trace = if (product != null) {
                                onboardModel.tracker.begin(PurchaseEntry.OnboardPaywall)
                            } else {
                                null
                            }
                            // purchasing is set synchronously in the click handler, before the
                            // task is launched.
                            onboardModel.purchasing.value = true
                            launchTask {
                                onboardModel.completePurchase(trace, choice, product)
                            }
                        }
                    },
                    modifier = Modifier
                        .widthIn(max = if (landScape) 395.dp else 600.dp)
                        .fillMaxWidth()
                        .heightIn(min = 56.dp),
                    enabled = !onboardModel.isProcessing(),
                    shape = MaterialTheme.shapes.button,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.fillColors.accent.normal,
                        contentColor = MaterialTheme.colorScheme.textColors.onAccent,
                    ),
                    contentPadding = PaddingValues(24.dp, 12.dp, 24.dp, 12.dp),
                ) {
                    // The label is derived from the pager state, so it changes as the pages
                    // change.
                    OnboardButtonLabel(pagerState)
                }
            }
        }
    }

}
