package app.editor.vm

import android.graphics.Point
import android.graphics.PointF
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.AppContext
import app.base.SingleLiveEvent
import app.common.Loggable
import app.common.getDensity
import app.editor.command.JsAction
import kotlin.math.roundToInt
import net.fenbevo.donut.editor.model.enums.Zoom
import net.fenbevo.donut.editor.webview.commands.OnDbTapSvg

class ScaleViewModel : ViewModel(), Loggable {

    var savedValue: Int = 0

    val zoomLevel = MutableLiveData<Float>(1f)

    /**
     * Starts at the device density. toScaledValue divides by it and toCacheFloat multiplies by it,
     * so at density 2.0 a value of 300 maps to 150f.
     */
    var scale: Float = getDensity(AppContext.context)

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
        recoveryScale.n(cacheScale)

        logger.debug("Recovery scale: $cacheScale")
    }

    fun postOffset(x: Int, y: Int) {
        offsetPoints.n(PointF(toScaledValue(x), toScaledValue(y)))
    }

    fun postAction(action: JsAction) {
        actions.n(action)
    }

    fun postPoint(point: Point) {
        pointLive.n(point)
    }

    fun postZoom(zoom: Zoom) {
        zoomLive.n(zoom)
    }

    fun postTapParam(param: OnDbTapSvg.Param) {
        tapParams.n(param)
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
}
