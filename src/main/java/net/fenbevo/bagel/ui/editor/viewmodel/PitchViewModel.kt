/*
 * Holds the state of the pitch tab: the topic to preview, flags for presenter and web view
 * readiness, and the page state and request interceptor used by the view. Commands reach the page
 * through jsAction. update sends a ShowPreview only after the SlideActions callback has marked the
 * presenter ready, and preview uses the last preview type that was set. Slide options reload
 * lazily: invalidateSlideOptions raises a flag, and mayReloadSlideOptions consumes it and
 * dispatches only the preference values that differ from the current ones.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import cloud.resourceUrl
import command.CheckPresentationSize
import command.SetAppearance
import command.SetAspectRatio
import command.ShowPreview
import js.JsAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logger.Log
import app.common.Loggable
import pitch.PitchRequestInterceptor
import pitch.SlideActions
import preference.PreferenceDataSource
import preference.PreferenceKey
import slide.PreviewType
import slide.SlideAppearance
import slide.SlideAspectRatio
import web.PageUrl
import web.WebPageState

class PitchViewModel(
    preferenceDataSource: PreferenceDataSource
) : BaseSlideSettingsViewModel(preferenceDataSource), Loggable {
    /**
     * Compose state, so readers recompose when update changes it; a null topic disables the pitch
     * tab.
     */
    var topicId by mutableStateOf<String?>(null)
        private set

    fun isPitchTabEnabled(): Boolean {
        return topicId != null
    }

    /**
     * The topic is stored even when the presenter is not ready, but in that case no preview is
     * dispatched here.
     */
    fun update(topicId: String?) {
        this.topicId = topicId
        if (isPresenterReady) {
            Log.tagged("Bagel:Pitch.Tab").info("update topicId: $topicId, preview")
            preview()
        }
    }

    /**
     * Only the previewSlideActions callback sets this in the code here, and it only ever sets it
     * to true.
     */
    var isPresenterReady by mutableStateOf(false)

    var isWebViewLoaded by mutableStateOf(false)

    override var jsAction: JsAction = JsAction()

    /**
     * The page is loaded from the path that resourceUrl resolves for the pitch index page.
     */
    var pitchWebState: WebPageState = WebPageState(PageUrl(resourceUrl("ice-cream-pancake/index.html")))

    // Marks the presenter as ready once the slide actions hold presenter data.
    val previewSlideActions = SlideActions(preferenceDataSource) {
        // Empty presenter data leaves the flag as it was, so this callback never resets readiness
        // to false.
        if (previewSlideActions.presenterData.isNotEmpty()) {
            Log.tagged("Bagel:Pitch.Tab").info("set isPresenterReady: true")
            isPresenterReady = true
        }
    }

    val pitchRequestInterceptor = PitchRequestInterceptor()

    // Applies the appearance and aspect ratio stored in the preferences when they differ from the current ones.
    fun mayReloadSlideOptions() {
        // The flag is cleared before anything is read, so one invalidation causes at most one
        // reload; without a prior invalidateSlideOptions call this method does nothing.
        if (slideOptionsInvalidated) {
            slideOptionsInvalidated = false
            // Falls back to SlideAppearance.DEFAULT when no appearance is stored.
            val storedAppearanceId =
                SlideAppearance.fromValue(
                    preferenceDataSource.get(PreferenceKey.SlideAppearance, SlideAppearance.DEFAULT.value) as String
                )
            val newAppearanceId =
                if (storedAppearanceId != appearanceId)
                    storedAppearanceId
                else
                    null
            // Dispatching only on a change avoids re-sending a value the page already has, and
            // storing it afterwards makes the next comparison use it.
            newAppearanceId?.let {
                jsAction.dispatch(SetAppearance(it))
                appearanceId = it
            }
            // Uses the same pattern for the aspect ratio, with AR_16_9 as the default when the
            // preference is unset.
            val storedAspectRadio =
                SlideAspectRatio.fromValue(preferenceDataSource.get(PreferenceKey.SlideAspectRatio, SlideAspectRatio.AR_16_9.value) as String)
            val newAspectRadio =
                if (storedAspectRadio != aspectRadio)
                    storedAspectRadio
                else
                    null
            newAspectRadio?.let {
                jsAction.dispatch(SetAspectRatio(it))
                aspectRadio = it
            }
        }
    }

    /**
     * Stays null until updatePreviewType is called, and preview then sends a null mode.
     */
    private var previewType: PreviewType? = null

    fun updatePreviewType(type: PreviewType? = null) {
        logi("updatePreviewType to $type")
        this.previewType = type
    }

    /**
     * Starts empty, and contentFlow exposes it read-only; because StateFlow skips equal values,
     * setting the same content twice emits once.
     */
    private val _contentFlow = MutableStateFlow("")

    val contentFlow: StateFlow<String> = _contentFlow

    fun updatePreviewContent(content: String) {
        _contentFlow.value = content
    }

    /**
     * Maps the preview type to the mode string in ShowPreview, for example SELECTED_TOPIC sends
     * "topic" with the current topicId, which may be null.
     */
    fun preview() {
        jsAction.dispatch(
            ShowPreview(
                topicId,
                when (previewType) {
                    PreviewType.CURRENT_TOPIC -> "list"
                    PreviewType.SELECTED_TOPIC -> "topic"
                    PreviewType.SUMMARY_TOPIC -> "summary"
                    null -> null
                }
            )
        )
    }

    var isPreparing by mutableStateOf<Boolean>(false)

    fun checkPresentationSize() {
        jsAction.dispatch(CheckPresentationSize())
    }

    /**
     * Set by invalidateSlideOptions and cleared by mayReloadSlideOptions; it is not Compose state,
     * so changing it triggers no recomposition.
     */
    private var slideOptionsInvalidated = false

    fun invalidateSlideOptions() {
        slideOptionsInvalidated = true
    }

    var isSubscriptionGuideShow by mutableStateOf(false)
        private set

    fun showSubscriptionGuide() {
        isSubscriptionGuideShow = true
    }

    fun dismissSubscriptionGuide() {
        isSubscriptionGuideShow = false
    }
}
