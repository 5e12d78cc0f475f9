package net.fenbevo.donut.snowdance.viewmodel

import android.content.ClipData
import android.net.Uri
import androidx.annotation.Keep
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.SingleLiveEvent
import app.common.Loggable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import net.fenbevo.donut.snowdance.model.SheetState
import net.fenbevo.donut.snowdance.useraction.ZoomType
import org.json.JSONObject

/** A point of the map in dp. */
@Keep
data class DpPoint(val x: Int, val y: Int)

/**
 * The native side of the editor page: every call to the page goes out as one toSnowdance(name,
 * value) script (jsCalls, which the web view client evaluates), and the page's view state (scale,
 * scroll, zoom, dragging, insets) is kept here for the web view.
 */
class WebBridge : ViewModel(), Loggable {
    private val _jsCalls = SingleLiveEvent<Pair<String, String>>()
    val jsCalls: LiveData<Pair<String, String>> = _jsCalls

    private val _reloadSignal = SingleLiveEvent<Unit>()
    val reloadSignal: LiveData<Unit> = _reloadSignal

    /** The web view's current scale (density included). */
    var scale by mutableFloatStateOf(1f)
        private set

    private var locked = false
    private var zooming = false
    private var dragging = false
    private var droppedClipData: ClipData? = null
    private val zoomType = MutableLiveData<ZoomType?>()
    private val fitMapRequest = SingleLiveEvent<SheetState>()
    private val viewportInsets = MutableStateFlow(ViewportInsets())
    private val desiredScroll = MutableSharedFlow<DpPoint>(extraBufferCapacity = 1)
    private val scrollPosition = MutableStateFlow(DpPoint(0, 0))

    /** Calls the page's handler of name with value (a JavaScript expression). */
    fun callJs(name: String, value: String) {
        _jsCalls.value = name to value
    }

    fun call(name: String) = callJs(name, "null")

    fun notify(name: String, json: String) = callJs(name, json)

    fun sendEvent(name: String, json: String) = callJs(name, json)

    fun callFunction(name: String, json: String) = callJs(name, json)

    fun dispatchEvent(name: String, json: String) = callJs(name, json)

    fun execute(name: String) = call(name)

    fun postEvent(name: String, json: String = "null") = callJs(name, json)

    /** An action of the editor's own controls, run by the page. */
    fun handleAction(action: String, param: String) = callJs(action, param.ifEmpty { "null" })

    /** Answers the page's request requestId (LoadImage, MeasureImage). */
    fun respond(requestId: Long, success: Boolean, data: JSONObject? = null) =
        callJs("Respond", "{requestId: $requestId, success: $success, data: ${data ?: "null"}}")

    /** While locked (a title or label is edited during collaboration) the page keeps others off the topic. */
    fun setLocked(locked: Boolean) {
        if (this.locked == locked) return
        this.locked = locked
        callJs("SetLocked", "{locked: $locked}")
    }

    fun isLocked() = locked

    /** Reloads the page (the web view client does it). */
    fun reload() {
        _reloadSignal.value = Unit
    }

    /** Asks the page to send the current sheet's state again. */
    fun refresh() = call("Refresh")

    @JvmName("changeScale")
    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun scale() = scale

    fun zoom(type: ZoomType) {
        zoomType.value = type
    }

    fun zoomType(): LiveData<ZoomType?> = zoomType

    fun startZooming() {
        zooming = true
    }

    fun finishZooming() {
        zooming = false
    }

    fun isZooming() = zooming

    fun isDragging() = dragging

    fun quitDragging() {
        dragging = false
        call("QuitDragging")
    }

    /** The sheet state the map is to fit (the page asks for it); the web view scrolls and zooms to it. */
    fun fitMap(state: SheetState) {
        sheetStateFlow.value = state
        fitMapRequest.value = state
    }

    val sheetStateFlow = MutableStateFlow<SheetState?>(null)

    fun fitMapRequest(): LiveData<SheetState> = fitMapRequest

    fun viewportInsets(): StateFlow<ViewportInsets> = viewportInsets

    fun updateViewportInsets(insets: ViewportInsets) {
        viewportInsets.value = insets
    }

    fun scrollTo(point: DpPoint) {
        desiredScroll.tryEmit(point)
    }

    fun desiredScroll(): SharedFlow<DpPoint> = desiredScroll

    fun updateScrollPosition(point: DpPoint) {
        scrollPosition.value = point
    }

    fun scrollPosition(): StateFlow<DpPoint> = scrollPosition

    fun setDroppedClipData(clipData: ClipData?) {
        droppedClipData = clipData
    }

    /** The dropped items the page names by index ('0', '1'...). */
    fun toUris(identifiers: List<String>): List<Uri> = identifiers.mapNotNull { id ->
        id.trim('\'').toIntOrNull()?.let { droppedClipData?.getItemAt(it)?.uri }
    }
}
