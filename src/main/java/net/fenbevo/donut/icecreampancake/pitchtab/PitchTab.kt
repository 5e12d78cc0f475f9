/*
 * Builds a scrollable pitch settings screen with a 16:9 live slide preview, theme and transition
 * pickers, and one section per slide kind for visibility, image placement, list delivery and list
 * layout. Each cell reads a nullable StringProperty through a getter lambda. A null property hides
 * the cell, a non-mutable one disables it, and a tap passes the same getter to a picker view
 * model. The preview web view reloads when the content URL, the current index, the web view holder
 * or the host's active state changes. A JavaScript registry sets a loaded flag that gates later
 * preview refreshes.
 */
package net.fenbevo.donut.icecreampancake.pitchtab

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import block.ColumnItemBlock
import block.ColumnItemBlockOrphan
import cell.FormatSwitch
import config.AppConfig
import logging.AppLogger
import net.fenbevo.donut.icecreampancake.webview.LocalWebViewHost
import net.fenbevo.donut.snowdance.model.enums.pitch.asImagePositionType
import net.fenbevo.donut.snowdance.model.enums.pitch.asListSlideDeliveryId
import net.fenbevo.donut.snowdance.model.enums.pitch.asListSlideLayoutId
import net.fenbevo.donut.snowdance.model.enums.pitch.asSlideVisibilityId
import net.fenbevo.donut.snowdance.model.enums.pitch.stringId
import net.fenbevo.donut.snowdance.webview.fromsnowdance.property.StringProperty
import option.XSwitchRow
import pitch.ImagePlacementViewModel
import pitch.ListSlideDeliveryViewModel
import pitch.ListSlideLayoutViewModel
import pitch.SlideKind
import pitch.SlidePathHandler
import pitch.SlideVisibilityViewModel
import pitch.rememberJsActionsRegistry
import res.R
import scope.koinViewModel
import scope.previewRefreshKey
import slideview.SlideWebView
import slideview.SlideWebViewHolder
import viewmodel.IndexViewModel
import viewmodel.PitchViewModel
import viewmodel.PropertyViewModel
import viewmodel.WorkbookViewModel

@Composable
fun PitchTab() {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(top = 8.dp, bottom = 24.dp)
    ) {
        ColumnItemBlock(stringResource(R.string.pitch_preview_title), null) {
            PreviewBlock()
        }
        SlideOptions()
        // The sections below depend on this PropertyViewModel snapshot. Each one is composed only
        // when its gating property is non-null.
        val slideModel = koinViewModel<PropertyViewModel>()
        val props = slideModel.properties()
        props.summarySlideVisibility?.let {
            ColumnItemBlockOrphan(stringResource(R.string.pitch_summary_slide)) {
                FormatVisibilityCell(stringResource(R.string.pitch_slide_visibility), SlideKind.SUMMARY, { props.summarySlideVisibility })
            }
        }
        // The block shows if either topic property exists. Each cell inside still checks its own
        // getter and renders nothing on null.
        if (props.topicSlideImagePlacement != null || props.topicSlideVisibility != null) {
            // Extra spacing only when a single cell is shown
            ColumnItemBlock(
                stringResource(R.string.pitch_topic_slide),
                spacing = if (props.topicSlideImagePlacement != null && props.topicSlideVisibility != null) 0.dp else 8.dp
            ) {
                // No type is passed here, so the picker is opened with the default
                // SlideKind.OTHERS. Only the summary cell passes SlideKind.SUMMARY.
                FormatVisibilityCell(stringResource(R.string.pitch_slide_visibility), propertyGetter = { props.topicSlideVisibility })
                FormatImagePlacementCell(stringResource(R.string.pitch_image_placement), { props.topicSlideImagePlacement })
            }
        }
        // Only listSlideVisibility gates this block. The delivery and layout cells hide themselves
        // if their own properties are null.
        if (props.listSlideVisibility != null) {
            ColumnItemBlock(stringResource(R.string.pitch_list_slide)) {
                FormatVisibilityCell(stringResource(R.string.pitch_slide_visibility), propertyGetter = { props.listSlideVisibility })
                FormatListSlideDeliveryCell(stringResource(R.string.pitch_list_slide_delivery), { props.listSlideDeliveryId })
                FormatListSlideLayoutCell(stringResource(R.string.pitch_list_slide_layout), { props.listSlideLayoutId })
            }
        }
    }
}

@Composable
private fun SlideOptions() {
    // Theme and transition labels come from PitchViewModel options, each mapped to a string
    // resource through labelRes.
    val slideModel = koinViewModel<PitchViewModel>()
    Spacer(Modifier.height(4.dp))
    ColumnItemBlock {
        XSwitchRow(
            stringResource(R.string.pitch_slide_theme),
            stringResource(slideModel.themeOption().labelRes),
            !AppConfig.isRestricted(),
            { slideModel.setThemePickerVisible(true) }
        )
        FormatSwitch(
            stringResource(R.string.pitch_slide_transition),
            value = stringResource(slideModel.transitionOption().labelRes),
            action = { slideModel.setTransitionPickerVisible(true) }
        )
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The effect is keyed on the lifecycle object, so a new lifecycle removes the old observer and
    // registers a fresh one.
    DisposableEffect(lifecycle) {
        val slideOptionUpdater = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                slideModel.updateSlideOptions()
            }
        }
        // This refreshes options on first composition. If the lifecycle is already resumed,
        // addObserver also replays onResume, so the update runs a second time right away.
        slideModel.updateSlideOptions()
        lifecycle.addObserver(slideOptionUpdater)
        // Removing the observer here keeps a disposed screen from receiving resume callbacks.
        onDispose {
            lifecycle.removeObserver(slideOptionUpdater)
        }
    }
}

@Composable
private fun FormatVisibilityCell(
    title: String,
    type: SlideKind = SlideKind.OTHERS,
    propertyGetter: () -> StringProperty?
) {
    // The getter is called during composition, so the cell shows whatever the property holds at
    // this recomposition.
    val property = propertyGetter()
    if (property != null) {
        val viewModel = koinViewModel<SlideVisibilityViewModel>()
        val mutable = property.mutable
        // A value that asSlideVisibilityId does not recognise yields null, and the switch is then
        // shown with a null value label.
        val id = property.value.asSlideVisibilityId()
        val value = id?.let { stringResource(it.stringId) }
        // The picker gets the getter rather than the property, together with the slide kind the
        // cell was built for.
        FormatSwitch(title, value = value, enabled = mutable, action = { viewModel.showPickerFor(type, propertyGetter) })
    }
}

@Composable
private fun FormatImagePlacementCell(title: String, propertyGetter: () -> StringProperty?) {
    val property = propertyGetter()
    if (property != null) {
        val viewModel = koinViewModel<ImagePlacementViewModel>()
        val mutable = property.mutable
        // The same pattern applies here: an unmapped value becomes a null label, and mutable
        // decides whether the switch is enabled.
        val type = property.value.asImagePositionType()
        val value = type?.let { stringResource(it.stringId) }
        FormatSwitch(title, value = value, enabled = mutable, action = { viewModel.showPicker(propertyGetter) })
    }
}

@Composable
private fun FormatListSlideDeliveryCell(title: String, propertyGetter: () -> StringProperty?) {
    val property = propertyGetter()
    if (property != null) {
        val viewModel = koinViewModel<ListSlideDeliveryViewModel>()
        val mutable = property.mutable
        // An unrecognised delivery id leaves the label null.
        val id = property.value.asListSlideDeliveryId()
        val value = id?.let { stringResource(it.stringId) }
        FormatSwitch(title, value = value, enabled = mutable, action = { viewModel.showPicker(propertyGetter) })
    }
}

@Composable
private fun FormatListSlideLayoutCell(title: String, propertyGetter: () -> StringProperty?) {
    val property = propertyGetter()
    if (property != null) {
        val viewModel = koinViewModel<ListSlideLayoutViewModel>()
        val mutable = property.mutable
        // An unrecognised layout id leaves the label null.
        val id = property.value.asListSlideLayoutId()
        val value = id?.let { stringResource(it.stringId) }
        FormatSwitch(title, value = value, enabled = mutable, action = { viewModel.showPicker(propertyGetter) })
    }
}

@Composable
fun PreviewBlock() {
    // The preview box is fixed at 16:9 and clipped to the theme's medium shape.
    Box(
        Modifier
            .aspectRatio(16f / 9)
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
    ) {
        val slideModel = koinViewModel<PitchViewModel>()
        val url by slideModel.contentFlow().collectAsState()
        val indexViewModel = koinViewModel<IndexViewModel>()
        val isActive by LocalWebViewHost.current.collectActiveAsState()
        // The holder stays null until SlideWebView's onLoad assigns it. Assigning it is a key
        // change that restarts the effect below.
        var webView by remember(Unit) { mutableStateOf<SlideWebViewHolder?>(null) }
        var loaded by remember { mutableStateOf(false) }
        // The registry callback flips loaded to true. That starts the refresh effect.
        val registry = rememberJsActionsRegistry { loaded = true }
        // On any key change the effect pushes the current index to the registry first, then the
        // URL to the path handler, and only then considers a reload.
        LaunchedEffect(url, indexViewModel.currentIndex(), webView, isActive) {
            registry.update(indexViewModel.currentIndex())
            (webView?.pathHandler as SlidePathHandler?)?.update(url)
            // While the host is inactive, index and URL are still pushed, but the page is not
            // reloaded.
            if (isActive) {
                webView?.let {
                    AppLogger.of("Pitch.Tab").info("reload preview because of content changed")
                    // After the page signals readiness, event handlers are bound before
                    // onPreviewReady is called on the view model.
                    it.loadUrl {
                        AppLogger.of("Pitch.Tab").info("onIndexReady, bind events to $webView")
                        bindEvents(slideModel.eventHandler())
                        slideModel.onPreviewReady()
                    }
                }
            }
        }
        // The effect re-runs when previewRefreshKey changes or loaded flips. Before the first load
        // it does nothing.
        LaunchedEffect(previewRefreshKey(), loaded) {
            if (loaded) {
                slideModel.refreshPreview()
            }
        }
        val webViewModel = koinViewModel<WorkbookViewModel>()
        val context: Context = LocalContext.current
        // The factory builds the path handler from the URL at creation time and the workbook's
        // resource root. onInit exposes the registry to page scripts under the name slideActions.
        SlideWebView(
            Modifier.border(
                2.dp,
                Color.Black.copy(alpha = 0.02f),
                MaterialTheme.shapes.medium
            ),
            Color(0xFFEDEDED),
            factory = { SlidePathHandler(url, context, webViewModel.workbook().resourceRoot()) },
            onInit = {
                view.addJavascriptInterface(registry, "slideActions")
            },
            onLoad = { webView = this }
        )
        // When the preview leaves composition, the view model is detached from it by passing null.
        DisposableEffect(Unit) {
            onDispose {
                slideModel.attachPreview(null)
            }
        }
    }
}
