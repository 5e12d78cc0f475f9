/*
 * Holds a presentation screen's UI state in Compose state holders and turns navigation calls into
 * JS commands on jsAction. The two guide flags are read from preferences once, while the object is
 * being built. guideAcknowledged hides the guide and writes both flags back. Forward moves can be
 * blocked once enforceTransitionTopicCountLimit has supplied a callback and onTransitionEnd has
 * reported enough distinct topics. Each dispatched command also stores the current time in
 * pendingDismiss.
 */
package net.fenbevo.donut.icecreampancake.vm

import android.content.Intent
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import core.JsActionQueue
import command.Backward
import command.FastBackward
import command.FastForward
import command.Forward
import command.JsCommand
import config.GuideFlag
import config.PresentationPreferences
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import net.fenbevo.donut.common.utils.AsyncRunner
import app.common.Loggable
import net.fenbevo.donut.icecreampancake.LaunchArguments
import net.fenbevo.donut.icecreampancake.internal.JsActionProvider

class PresentationViewModel(intent: Intent? = null) : ViewModel(), Loggable, JsActionProvider {
    /**
     * Every navigation method dispatches its command here; getEvents and the JsActionProvider
     * override expose this same queue.
     */
    override val jsAction = JsActionQueue()

    /** The arguments the editor launched the presentation with; null when it was started without. */
    private val arguments: LaunchArguments? = LaunchArguments.from(intent)
    private val isLoadingState: MutableState<Boolean> = mutableStateOf(true)

    /**
     * Showing the overlay also clears isOverlayPending.
     */
    private val isOverlayShowState: MutableState<Boolean> = mutableStateOf(false)

    /** True until the overlay has shown once: it shows by itself a while after the start. */
    private val isOverlayPendingState: MutableState<Boolean> = mutableStateOf(true)
    /**
     * Holds the wall-clock time in milliseconds of the last navigation command, and 0 before the
     * first one.
     */
    private val pendingDismissState: MutableLongState = mutableLongStateOf(0L)

    /**
     * Each guide flag read blocks the constructing thread until preferences emit, because
     * readGuideFlag uses runBlocking.
     */
    private val needShowInteractionGuideState: MutableState<Boolean> =
        mutableStateOf(readGuideFlag(PresentationPreferences.interactionGuideFlag()))
    private val isGuideShowState: MutableState<Boolean> = mutableStateOf(false)

    private val needShowPerspectiveGuideState: MutableState<Boolean> =
        mutableStateOf(readGuideFlag(PresentationPreferences.perspectiveGuideFlag()))
    /**
     * Stays null until enforceTransitionTopicCountLimit is called; while it is null, forward moves
     * are never blocked.
     */
    private var onLimitActionExecute: (() -> Unit)? = null
    /**
     * Because this is a set, a topic reported twice counts once toward the limit.
     */
    private val playedTopicIds = mutableSetOf<String>()

    val isLoading: Boolean
        get() = isLoadingState.value

    val isGuideShow: Boolean
        get() = isGuideShowState.value

    val isOverlayShow: Boolean
        get() = isOverlayShowState.value
    
    val pendingDismiss: Long
        get() = pendingDismissState.longValue

    val needShowPerspectiveGuide: Boolean
        get() = needShowPerspectiveGuideState.value

    val needShowInteractionGuide: Boolean
        get() = needShowInteractionGuideState.value

    val isOverlayPending: Boolean
        get() = isOverlayPendingState.value

    /** The launch arguments (the options the panel and the slides read). */
    fun getOptions(): LaunchArguments? = arguments

    /** The folder of the document the slides show. */
    fun getSource() = arguments?.documentFolder

    /** The page commands of the navigation (forward, backward, the overlay). */
    fun getEvents() = jsAction

    fun forward() {
        // Only forward and fastForward check the limit; backward moves are always dispatched.
        if (!checkTopicCountLimitation()) return
        doActionWithRefreshOverlay(Forward())
    }

    fun fastForward() {
        if (!checkTopicCountLimitation()) return
        doActionWithRefreshOverlay(FastForward())
    }

    fun backward() {
        doActionWithRefreshOverlay(Backward())
    }

    fun fastBackward() {
        doActionWithRefreshOverlay(FastBackward())
    }

    fun hideOverlay() {
        logger.info("dismiss overlay")
        setOverlayShow(false)
    }

    fun showOverlay() {
        logger.info("showOverlay")
        setOverlayShow(true)
    }

    private fun setOverlayShow(isShow: Boolean) {
        isOverlayShowState.value = isShow
        // Hiding the overlay leaves pending unchanged, so once the overlay has been shown, pending
        // stays false.
        if (isShow) isOverlayPendingState.value = false
    }


    private fun setPendingDismiss(timestamp: Long) {
        pendingDismissState.longValue = timestamp
    }

    fun enforceTransitionTopicCountLimit(
        onLimitActionExecute: () -> Unit = {}
    ) {
        this.onLimitActionExecute = onLimitActionExecute
    }

    fun showGuide() {
        setGuideShow(true)
    }

    /**
     * Hides the guide, clears the in-memory interaction flag, then stores false for the
     * interaction flag and true for the perspective flag. Each edit is wrapped separately, so if
     * the first edit call throws, the error is logged and the second edit is still attempted.
     */
    fun guideAcknowledged() {
        setGuideShow(false)
        setNeedShowInteractionGuide(false)
        val interactionGuideKey = PresentationPreferences.interactionGuideFlag().key()
        runCatching {
            AsyncRunner.edit { it[interactionGuideKey] = false }
        }.onFailure {
            Loggable.tagged("Preference").error("Failed to set ${interactionGuideKey.name} with false", it)
        }
        val perspectiveGuideKey = PresentationPreferences.perspectiveGuideFlag().key()
        runCatching {
            AsyncRunner.edit { it[perspectiveGuideKey] = true }
        }.onFailure {
            Loggable.tagged("Preference").error("Failed to set ${perspectiveGuideKey.name} with true", it)
        }
    }

    private fun setGuideShow(isShow: Boolean) {
        isGuideShowState.value = isShow
    }

    private fun setNeedShowInteractionGuide(need: Boolean) {
        needShowInteractionGuideState.value = need
    }

    private fun setNeedShowPerspectiveGuide(need: Boolean) {
        needShowPerspectiveGuideState.value = need
    }

    /**
     * Every command updates the pending-dismiss timestamp, whether the move goes forward or
     * backward.
     */
    private fun doActionWithRefreshOverlay(action: JsCommand) {
        jsAction.dispatch(action)
        setPendingDismiss(System.currentTimeMillis())
    }

    fun onPresenterPrepared() {
        // This only moves loading to false; nothing in this class sets it back to true.
        setLoading(false)
    }

    private fun setLoading(isLoading: Boolean) {
        isLoadingState.value = isLoading
    }

    /**
     * Takes the first preferences snapshot; a missing key or a thrown error both give the flag's
     * default value.
     */
    private fun readGuideFlag(flag: GuideFlag): Boolean {
        val key = flag.key()
        val default = flag.default<Boolean>()
        return runBlocking {
            runCatching {
                AsyncRunner.preferencesFlow().first()[key] ?: default
            }.onFailure {
                Loggable.tagged("Preference").error("Failed to get ${key.name}", it)
            }.getOrDefault(default)
        }
    }

    fun onTransitionEnd(topicId: String) {
        logger.info("onTransitionEnd: $topicId")
        // Called with the id of a topic whose transition has finished; the count of stored ids
        // drives checkTopicCountLimitation.
        playedTopicIds.add(topicId)
    }

    private fun checkTopicCountLimitation(): Boolean {
        // For example, once five distinct topics have ended and a callback is set, each forward or
        // fastForward call runs the callback and dispatches nothing; with four topics the call
        // goes through.
        if (playedTopicIds.size >= 5 && onLimitActionExecute != null) {
            onLimitActionExecute?.invoke()
            return false
        }
        return true
    }

}
