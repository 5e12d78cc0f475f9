/*
 * Hosts a slide presentation in a web view drawn with Compose, with gesture handling, a timed
 * navigation overlay and a delayed interaction guide on top. setupPresentation configures the
 * PanelViewModel from the presentation options and wraps the slide source in SlideActionsImpl. It
 * registers a PresentationSession carrying those actions, the event sources, both view models as
 * JavaScript action sources and a finish callback, then attaches the scope registry to the
 * activity. onPostCreate installs a ComposeView whose layout stacks the web view and overlay under
 * the guide layer. The web view reads the lateinit fields that setupPresentation assigns, so
 * setupPresentation must run before the web view is created.
 */
package net.fenbevo.donut.icecreampancake

import actions.ShowOverlayEvent
import actions.SlideActions
import actions.SlideActionsImpl
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.Orientation
import org.koin.androidx.viewmodel.ext.android.viewModel as koinViewModel
import org.koin.core.parameter.parametersOf
import outline.LocalOutlinePanelBinding
import outline.OutlinePanelBinding
import presenter.OnFinishListener
import presenter.PresentationContainer
import presenter.PresentationGuide
import presenter.PresentationIcons
import presenter.PresentationScopeRegistry
import presenter.PresenterEventSources
import presenter.presentationGestures
import theme.AppTheme
import util.activityViewModel
import jsaction.JsActionSource
import viewmodel.PanelMode
import viewmodel.PanelViewModel
import net.fenbevo.donut.icecreampancake.vm.PresentationViewModel
import webview.SlideWebView

class PrimaryPresentationActivity : BasePresentationActivity() {

    /**
     * Assigned only in setupPresentation; reading either field earlier, as onWebViewCreated does,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var _slideActions: SlideActions
    private lateinit var _presenterEventSources: PresenterEventSources

    /**
     * One registry per activity instance: registerPresenter hands it the session, and
     * bindToActivity hands it the activity.
     */
    private val scopeRegistry: PresentationScopeRegistry = PresentationScopeRegistry()

    /**
     * Resolved lazily through Koin on first access, with the launching intent passed as its
     * construction parameter.
     */
    private val presentationViewModel: PresentationViewModel by koinViewModel { parametersOf(intent) }

    /**
     * A single instance per activity, exposed to the whole Compose tree through
     * LocalOutlinePanelBinding in onPostCreate.
     */
    private val outlinePanelBinding = OutlinePanelBinding()

    override fun setupPresentation() {
        val panelViewModel = activityViewModel(this, PanelViewModel::class)
        // The panel must be set up from the presentation options before SlideActionsImpl and the
        // session receive it.
        panelViewModel.setup(presentationViewModel.getOptions())
        val slideActions = SlideActionsImpl(presentationViewModel.getSource(), this, panelViewModel)
        _presenterEventSources = PresenterEventSources()
        // The JavaScript action sources array holds exactly the presentation and panel view
        // models, and the finish listener lets the session close this activity.
        registerPresenter(
            PresentationScope.PresentationSession(
                lifecycle,
                slideActions,
                _presenterEventSources,
                arrayOf<JsActionSource>(presentationViewModel, panelViewModel),
                object : OnFinishListener {
                    override fun onFinish() {
                        finish()
                    }
                },
            ),
        )
        _slideActions = slideActions
        // Runs last, after the session has been registered, so the registry is attached to an
        // activity that already has a session.
        bindToActivity()
    }

    override fun onOrientationChanged(orientation: Orientation) {
        super.onOrientationChanged(orientation)
        val panelViewModel = activityViewModel(this, PanelViewModel::class)
        // The landscape flag comes from the current resource configuration, not from the
        // orientation argument; a portrait or undefined configuration gives false.
        panelViewModel.setLandscape(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    @Composable
    private fun BoxScope.showNavigationOverlay() {
        val presentationViewModel: PresentationViewModel = viewModel()
        val panelViewModel: PanelViewModel = viewModel()
        // Hide the overlay a while after it was shown, unless the panel is open.
        LaunchedEffect(
            presentationViewModel.isOverlayShow,
            presentationViewModel.pendingDismiss,
            panelViewModel.isOpen(),
        ) {
            logger.debug(
                "PresentationScope",
                "need to dismiss overlay? " + presentationViewModel.isOverlayShow + ", " + !panelViewModel.isOpen(),
            )
            if (presentationViewModel.isOverlayShow && !panelViewModel.isOpen()) {
                launch {
                    logger.info("prepare to dismiss overlay")
                    delay(5000L)
                    presentationViewModel.hideOverlay()
                }
            }
        }
        // All four buttons take the same flag, so they appear and disappear together.
        showCloseButton(presentationViewModel.isOverlayShow)
        showGuideToggle(presentationViewModel.isOverlayShow)
        showBackButton(presentationViewModel.isOverlayShow)
        showForwardButton(presentationViewModel.isOverlayShow)
    }

    @Composable
    private fun BoxScope.showCloseButton(visible: Boolean) {
        // Slides in vertically with a fade at the top-right corner, inset by 24 dp.
        AnimatedVisibility(
            visible = visible,
            modifier =
                Modifier.padding(24.dp)
                    .align(AbsoluteAlignment.TopRight),
            enter = slideInVertically() + fadeIn(),
            exit = slideOutVertically() + fadeOut(),
        ) {
            IconButton(
                onClick = { finish() },
                content = PresentationIcons.close,
            )
        }
    }

    @Composable
    private fun BoxScope.showGuideToggle(visible: Boolean) {
        val panelViewModel: PanelViewModel = viewModel()
        AnimatedVisibility(
            visible = visible,
            modifier =
                Modifier.padding(20.dp)
                    .align(AbsoluteAlignment.TopLeft),
            enter = slideInVertically() + fadeIn(),
            exit = slideOutVertically() + fadeOut(),
        ) {
            IconButton(
                onClick = { panelViewModel.setOpen(!panelViewModel.isOpen()) },
                content = PresentationIcons.guide,
            )
        }
    }

    @Composable
    private fun BoxScope.showForwardButton(visible: Boolean) {
        val presentationViewModel: PresentationViewModel = viewModel()
        // Padding is applied after alignment, so the button sits 20 dp from every edge plus 40 dp
        // more at the end, 60 dp in total. The slide uses half the button width: a 96 px button
        // starts 48 px to its right.
        AnimatedVisibility(
            visible = visible,
            modifier =
                Modifier.align(AbsoluteAlignment.CenterRight)
                    .padding(20.dp)
                    .padding(end = 40.dp),
            enter = slideInHorizontally(initialOffsetX = { it / 2 }) + fadeIn(),
            exit = slideOutHorizontally(targetOffsetX = { it / 2 }) + fadeOut(),
        ) {
            IconButton(
                onClick = presentationViewModel::forward,
                content = PresentationIcons.forward,
            )
        }
    }

    @Composable
    private fun BoxScope.showBackButton(visible: Boolean) {
        val presentationViewModel: PresentationViewModel = viewModel()
        // The default horizontal slide enters from half the button width to the left, which
        // mirrors the forward button.
        AnimatedVisibility(
            visible = visible,
            modifier =
                Modifier.align(AbsoluteAlignment.CenterLeft)
                    .padding(20.dp)
                    .padding(start = 40.dp),
            enter = slideInHorizontally() + fadeIn(),
            exit = slideOutHorizontally() + fadeOut(),
        ) {
            IconButton(
                onClick = presentationViewModel::backward,
                content = PresentationIcons.backward,
            )
        }
    }

    @Composable
    private fun showLayout() {
        // Box draws later children on top, so the guide layer covers both the web view and the
        // navigation overlay.
        Box(modifier = Modifier.fillMaxSize()) {
            PresentationContainer {
                Box(modifier = Modifier.fillMaxSize()) {
                    showSlideWebView()
                    showNavigationOverlay()
                }
            }
            showGuideLayer()
        }
    }

    @Composable
    fun showGuideLayer() {
        val presentationViewModel: PresentationViewModel = viewModel()
        // The effect is keyed on isGuideShow, so it runs again each time that flag changes while
        // the guide is still needed, and calls showGuide after one second.
        if (presentationViewModel.needShowInteractionGuide) {
            LaunchedEffect(presentationViewModel.isGuideShow) {
                launch {
                    delay(1000L)
                    presentationViewModel.showGuide()
                }
            }
        }
        AnimatedVisibility(
            visible = presentationViewModel.isGuideShow,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            PresentationGuide({ presentationViewModel.guideAcknowledged() })
        }
        // The Unit key runs this once for as long as the pending flag keeps it in composition. If
        // the flag clears within 1.8 s, the effect leaves composition and the delayed showOverlay
        // is cancelled.
        if (presentationViewModel.isOverlayPending) {
            LaunchedEffect(Unit) {
                launch {
                    delay(1800L)
                    presentationViewModel.showOverlay()
                }
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        logger.info("onPostCreate")
        val composeView = ComposeView(this)
        composeView.setContent {
            val panelViewModel: PanelViewModel = viewModel()
            // The boolean passed to the theme is true only when the panel mode is DEFAULT.
            AppTheme(panelViewModel.getMode() == PanelMode.DEFAULT) {
                CompositionLocalProvider(LocalOutlinePanelBinding provides outlinePanelBinding) {
                    showLayout()
                }
            }
        }
        setContentView(composeView)
    }

    @Composable
    @SuppressLint("JavascriptInterface")
    fun showSlideWebView() {
        val presentationViewModel: PresentationViewModel = viewModel()
        val panelViewModel: PanelViewModel = viewModel()
        // The first gesture handler closes an open panel instead of advancing, so one gesture
        // never does both. The second toggles the overlay and emits ShowOverlayEvent only when
        // showing it. When the web view is created, the lateinit fields are exposed to page
        // scripts as slideActions and presenterProxy before the slides load, and both view models'
        // event streams are subscribed.
        SlideWebView(
            Modifier.presentationGestures(
                {
                    if (panelViewModel.isOpen()) {
                        panelViewModel.setOpen(false)
                    } else {
                        presentationViewModel.forward()
                    }
                },
                {
                    if (presentationViewModel.isOverlayShow) {
                        presentationViewModel.hideOverlay()
                    } else {
                        presentationViewModel.showOverlay()
                        presentationViewModel.getEvents().emit(ShowOverlayEvent())
                    }
                },
                presentationViewModel::backward,
                presentationViewModel::forward,
                presentationViewModel::showOverlay,
                presentationViewModel::showOverlay,
            ) {
                // The trailing handler closes the activity.
                finish()
            },
            onWebViewCreated = {
                logger.info("onWebViewCreated, bind events to " + getWebView())
                getWebView().addJavascriptInterface(_slideActions, "slideActions")
                getWebView().addJavascriptInterface(_presenterEventSources, "presenterProxy")
                loadSlides()
            },
            attachEvents = {
                subscribe(presentationViewModel.getEvents())
                subscribe(panelViewModel.getEvents())
            },
        )
    }

    /**
     * Declared as an extension on ComponentActivity and called from setupPresentation with this
     * activity as receiver.
     */
    fun ComponentActivity.bindToActivity() {
        scopeRegistry.attach(this)
    }

    /**
     * Forwards the session to the registry unchanged.
     */
    fun registerPresenter(presenter: PresentationScope.PresentationSession) {
        scopeRegistry.register(presenter)
    }
}
