/*
 * Drives presentation playback. Navigation commands go to the page through jsAction, and each
 * dispatch records its time in pendingDismiss for the UI to read. Forward moves are checked
 * against a count of played topics, fed by onTransitionEnd, and are blocked only after
 * enforceTransitionTopicCountLimit has registered a limit action. Guide, overlay and loading flags
 * are Compose state, and acknowledging the interaction guide persists that choice and enables the
 * perspective guide preference.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import command.Backward
import command.FastBackward
import command.FastForward
import command.Forward
import command.JsCommand
import js.JsAction
import jsbridge.JsActionHost
import kotlinx.datetime.Clock
import app.common.Loggable
import preference.PreferenceDataSource
import preference.PreferenceKey

class PresentationViewModel(
    private val preferenceDataSource: PreferenceDataSource
) : ScreenModel, JsActionHost, Loggable {

    /**
     * Null by default, so forward navigation stays unlimited until
     * enforceTransitionTopicCountLimit is called.
     */
    private var onLimitActionExecute: (() -> Unit)? = null

    /**
     * Limits forward navigation once the played topic count is reached.
     * @param[onLimitActionExecute] The action to execute when the limit is reached.
     */
    fun enforceTransitionTopicCountLimit(onLimitActionExecute: () -> Unit = { }) {
        this.onLimitActionExecute = onLimitActionExecute
    }

    var isOverlayShow by mutableStateOf(false)
        private set

    override val jsAction = JsAction()

    /**
     * Long Compose state, so a composition that reads getPendingDismiss recomposes on each
     * navigation.
     */
    private val pendingDismiss = mutableLongStateOf(0L)

    // Epoch milliseconds of the last navigation action.
    fun getPendingDismiss(): Long {
        return pendingDismiss.longValue
    }

    private fun doActionWithRefreshOverlay(action: JsCommand) {
        jsAction.dispatch(action)
        // The time is taken after the dispatch, so it marks when the last command was sent.
        pendingDismiss.longValue = Clock.System.now().toEpochMilliseconds()
    }

    /**
     * Backward moves skip the topic count check, so they still work after the limit is reached.
     */
    fun backward() {
        doActionWithRefreshOverlay(Backward())
    }

    fun forward() {
        if (checkTopicCountLimitation()) {
            doActionWithRefreshOverlay(Forward())
        }
    }

    // Returns false after running the limit action once five topics have been played.
    private fun checkTopicCountLimitation(): Boolean {
        // playedTopicIds is a set, so replaying a topic does not count twice: after five distinct
        // topics end, the size is 5, and the next forward call runs the action and is dropped.
        // With no action registered, the let body is skipped and true is returned even past five.
        if (playedTopicIds.size >= 5) {
            onLimitActionExecute?.let {
                it()
                return false
            }
        }
        return true
    }

    fun fastBackward() {
        doActionWithRefreshOverlay(FastBackward())
    }

    fun fastForward() {
        if (checkTopicCountLimitation()) {
            doActionWithRefreshOverlay(FastForward())
        }
    }

    /**
     * The preferences are read once, at construction, so later preference changes do not update
     * these values.
     */
    var needShowInteractionGuide by mutableStateOf(preferenceDataSource.getBoolean(PreferenceKey.NeedShowInteractionGuide))
        private set

    var isGuideShow by mutableStateOf(false)
        private set

    /**
     * Starts true and is cleared only by onPresenterPrepared.
     */
    var isLoading by mutableStateOf(true)
        private set

    var needShowPerspectiveGuide by mutableStateOf(
        preferenceDataSource.getBoolean(PreferenceKey.NeedShowPerspectiveGuide)
    )
        private set

    private val playedTopicIds = mutableSetOf<String>()

    fun onTransitionEnd(topicId: String) {
        logi("onTransitionEnd: $topicId")
        playedTopicIds.add(topicId)
    }

    fun showOverlay() {
        logi("showOverlay")
        isOverlayShow = true
    }

    fun hideOverlay() {
        logi("dismiss overlay")
        isOverlayShow = false
    }

    fun showGuide() {
        isGuideShow = true
    }

    /**
     * The perspective preference is written for later reads, but needShowPerspectiveGuide in this
     * instance keeps the value it read at construction.
     */
    fun guideAcknowledged() {
        isGuideShow = false
        needShowInteractionGuide = false
        preferenceDataSource.set(PreferenceKey.NeedShowInteractionGuide, false)
        preferenceDataSource.set(PreferenceKey.NeedShowPerspectiveGuide, true)
    }

    fun onPresenterPrepared() {
        isLoading = false
    }

    override fun onDispose() {

    }
}
