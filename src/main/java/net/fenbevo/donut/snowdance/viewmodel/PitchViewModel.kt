/*
 * Holds the state for a topic preview that runs on the web side: every change that side must see
 * is posted to jsAction instead of being applied here. update sets topicId and at once posts a
 * PreviewTopic with the current previewType, so updatePreviewType must come first for its type to
 * be used. Slide options work in two steps: invalidateSlideOptions only marks them stale, and
 * mayReloadSlideOptions later compares the current appearance and aspect ratio with the inherited
 * fields and posts only the ones that changed. Compose observes topicId, isPreparing and the
 * subscription-guide flag.
 */
package net.fenbevo.donut.snowdance.viewmodel

import actions.CheckPresentationSize
import actions.PreviewTopic
import actions.UpdateAppearance
import actions.UpdateAspectRatio
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import core.JsActionQueue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.common.Loggable
import net.fenbevo.donut.icecreampancake.vm.AppearanceId
import net.fenbevo.donut.icecreampancake.vm.AspectRatio
import net.fenbevo.donut.icecreampancake.vm.SlideOptionsViewModel

class PitchViewModel : SlideOptionsViewModel(), Loggable {
    var topicId by mutableStateOf<String?>(null)
        private set

    private val _contentFlow = MutableStateFlow("")
    val contentFlow: StateFlow<String> = _contentFlow
    fun updatePreviewContent(content: String) {
        _contentFlow.value = content
    }

    /**
     * Not observable state; it is read only when preview builds its action, so changing it alone
     * posts nothing.
     */
    private var previewType: PreviewType? = null
    fun updatePreviewType(type: PreviewType? = null) {
        logger.info("updatePreviewType to $type")
        previewType = type
    }

    var isPreparing by mutableStateOf(false)

    /**
     * Any non-null topicId enables the tab, even before a preview has been posted.
     */
    fun isPitchTabEnabled(): Boolean {
        return topicId != null
    }

    override val jsAction = JsActionQueue()

    fun checkPresentationSize() {
        // Only queues the check for the web side; nothing is measured here.
        jsAction.post(CheckPresentationSize())
    }

    private var slideOptionsInvalidated: Boolean = false

    fun invalidateSlideOptions() {
        slideOptionsInvalidated = true
    }

    fun mayReloadSlideOptions() {
        // The flag is cleared first, so a second call without a new invalidateSlideOptions returns
        // at once. For example, invalidate followed by two calls compares only once.
        if (slideOptionsInvalidated) {
            slideOptionsInvalidated = false
            // only push the options that differ from the current ones
            AppearanceId.current()
                .takeUnless { it == appearanceId }
                ?.also {
                    jsAction.post(UpdateAppearance(it))
                    appearanceId = it
                }
            AspectRatio.current()
                .takeUnless { it == aspectRadio }
                ?.also {
                    jsAction.post(UpdateAspectRatio(it))
                    aspectRadio = it
                }
        }
    }

    var isSubscriptionGuideShow by mutableStateOf(false)
        private set

    fun showSubscriptionGuide() {
        isSubscriptionGuideShow = true
    }

    fun dismissSubscriptionGuide() {
        isSubscriptionGuideShow = false
    }

    fun preview() {
        // topicId and the type name may each be null. A null previewType sends a null type.
        jsAction.post(PreviewTopic(topicId, previewType?.let { jsNameOf(it) }))
    }

    fun update(topicId: String?) {
        this.topicId = topicId
        preview()
    }
}
