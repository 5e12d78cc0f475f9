package app.editor.vm

import android.graphics.Point
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.AppContext
import app.base.SingleLiveEvent
import app.common.Loggable
import app.common.getDensity
import app.editor.command.JsAction
import kotlin.math.roundToInt
import net.fenbevo.donut.editor.model.SheetState
import net.fenbevo.donut.editor.model.enums.Zoom
import net.fenbevo.donut.editor.webview.commands.OnDbTapSvg

class ScaleViewModel : ViewModel(), Loggable {

    var savedValue: Int = 0

    val zoomLevel = MutableLiveData<Float>(1f)

    /**
     * Starts at the device density. toScaledValue divides by it and toCacheFloat multiplies by it,
     * so at density 2.0 a value of 300 maps to 150f.
     */
    @set:JvmName("setScaleProperty") var scale: Float = AppContext.context.getDensity()

    private val offsetPoints = MutableLiveData<PointF>()

    val pointLive = MutableLiveData<Point>()
    val recoveryScale = MutableLiveData<Float>()

    // Scale stored by resetScale and posted again by restoreScale
    private var cacheScale: Float = scale

    val actions = SingleLiveEvent<JsAction>()

    val zoomLive = MutableLiveData<Zoom>()

    val tapParams = SingleLiveEvent<OnDbTapSvg.Param>()


    fun toScaledValue(value: Int): Float {
        return value.toFloat() / scale
    }

    fun resetScale() {
        cacheScale = scale

        logger.debug("Cache scale: $scale")
    }

    fun restoreScale() {
        recoveryScale.postValue(cacheScale)

        logger.debug("Recovery scale: $cacheScale")
    }

    fun postOffset(x: Int, y: Int) {
        offsetPoints.postValue(PointF(toScaledValue(x), toScaledValue(y)))
    }

    fun postAction(action: JsAction) {
        Handler(Looper.getMainLooper()).post { actions.value = action }
    }

    fun postPoint(point: Point) {
        pointLive.postValue(point)
    }

    fun postZoom(zoom: Zoom) {
        zoomLive.postValue(zoom)
    }

    fun postTapParam(param: OnDbTapSvg.Param) {
        tapParams.postValue(param)
    }

    fun toCacheIntSize(size: Int): Int = toCacheInt(size.toFloat())

    /**
     * Rounds after multiplying. At scale 2.0, 10.3f becomes 20.6f and then 21.
     */
    fun toCacheInt(value: Float): Int = toCacheFloat(value).roundToInt()

    /**
     * Rounds after dividing. At scale 3.0, 10 becomes 3.33f and then 3.
     */
    fun toCacheUnits(units: Int): Int = toScaledValue(units).roundToInt()

    fun toCacheFloat(value: Float): Float = value * scale

    /* The editor web view's view model: the editor reaches the page through it (webVm, editorBridge). */

    /** The bottom bar's height in px, kept clear below the map. */
    var cachedIndex: Int = 0
        private set

    /** The web view's (and so the canvas's) size in px, set by the web view on layout. */
    var height: Int = 0
    var canvasWidth: Int = 0
    var canvasHeight: Int = 0

    /** True while the user types into the page. */
    val isTyping = MutableLiveData<Boolean>(false)

    /** The sheets' states as the page last reported them. */
    val sheetStates = MutableLiveData<List<SheetState>>()

    /** Set after each scroll of the web view. */
    val scrolled = SingleLiveEvent<Boolean>()

    /**
     * Sends a command to the page. On the main thread it is set at once, so commands sent in a row
     * all reach the web view; from other threads it is posted.
     */
    fun execute(action: JsAction) {
        if (Looper.myLooper() == Looper.getMainLooper()) actions.value = action else postAction(action)
    }

    fun dispatch(action: JsAction) = execute(action)

    fun send(action: JsAction) = execute(action)

    fun cacheIntSize(size: Int): Int = toCacheIntSize(size)

    fun setScale(value: Float) {
        scale = value
    }

    fun setBottomBarHeight(height: Int) {
        cachedIndex = height
    }

    /** After a print the map goes back to the scale it had before. */
    fun onPrintFinished() = restoreScale()

    fun updateSheetStates(states: Array<SheetState>) {
        sheetStates.value = states.toList()
    }

    fun refresh() {
        scrolled.value = true
    }

    /** A vertical position on the page (CSS px) as a position in the view (px). */
    fun toPosition(pageY: Int): Int = toCacheIntSize(pageY)
}
