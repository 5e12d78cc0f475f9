package app.editor.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.SingleLiveEvent
import app.common.AnalyticsEvent
import app.common.Loggable
import app.common.exts.isFalse
import app.common.exts.setFalse
import app.common.exts.setTrue
import editor.actions.EditorAction2
import net.fenbevo.donut.common.Orientation

class EditorStatusViewModel : ViewModel(),
    Loggable {

    // Reports the reached count bucket when the count drops back to zero
    var editCount: Int = 0
        set(value) {
            // Tracks only a drop from non-zero to zero. Setting 0 again tracks nothing. Buckets: 3
            // gives lt5, 7 gives lt10, 19 gives lt20, and 20 or more gives gt20.
            if (field != 0 && value == 0) {
                val type = when {
                    field < 5 -> "lt5"
                    field < 10 -> "lt10"
                    field < 20 -> "lt20"
                    else -> "gt20"
                }
                AnalyticsEvent.OUTLINER_EDIT_COUNT.track(type)
            }
            field = value
        }

    var flagged: Boolean = false
        set(value) {
            field = value
        }

    var loading: Boolean = false
        set(value) {
            field = value
        }

    var armed: Boolean = false
        private set

    var elapsedMillis: Long = 0
        private set

    var pointX: Int = 0
        private set
    var pointY: Int = 0
        private set

    val clearLive = MutableLiveData<Boolean>()

    val clzNames = SingleLiveEvent<String>()
    private val seenClasses = HashSet<String>()

    val actionTagLive = MutableLiveData<String>()

    val enabledLive = MutableLiveData<Boolean>(false)

    val actionLive = SingleLiveEvent<EditorAction2>()

    val resetLive = MutableLiveData<Boolean>()

    val pendingLive = MutableLiveData<Boolean>(false)

    val visibleLive = MutableLiveData<Boolean>(true)
    val hiddenLive = MutableLiveData<Boolean>(false)

    val orientationLive = MutableLiveData<Orientation>()

    val zoomingLive = MutableLiveData<Boolean>(false)

    /**
     * The defaults clear armed and set elapsedMillis to 0. resetLive is set true on every call and
     * stays true until resetResetLive.
     */
    fun setArmed(v: Boolean = false, elapsed: Long = 0) {
        armed = v
        elapsedMillis = elapsed
        resetLive.setTrue()
    }

    fun setPoint(x: Int, y: Int) {
        // Both coordinates are stored before pendingLive flips, so its observers read the new
        // pair.
        pointX = x
        pointY = y
        pendingLive.setTrue()
    }

    fun enableClear() {
        enabledLive.setTrue()
    }

    fun disableClear() {
        enabledLive.setFalse()
    }

    fun updateVisible() {
        // Turns visibleLive back on only when it and hiddenLive are both false.
        if (visibleLive.isFalse && hiddenLive.isFalse) visibleLive.setTrue()
    }

    fun postOrientation(orientation: Orientation) {
        orientationLive.postValue(orientation)
    }

    fun setZooming(zooming: Boolean) = zoomingLive.postValue(zooming)

    fun postAction(action: EditorAction2) {
        actionLive.postValue(action)
    }

    fun addClz(clz: String) {
        // Each name is emitted at most once per ViewModel. Nothing here clears seenClasses, and
        // refreshClz leaves it intact.
        if (clz !in seenClasses) {
            clzNames.postValue(clz)
            seenClasses += clz
        }
    }

    fun refreshClz() {
        clearLive.setTrue()
    }

    fun resetResetLive() {
        resetLive.setFalse()
    }

    fun resetPendingLive() {
        pendingLive.setFalse()
    }

    fun resetVisibleLive() {
        visibleLive.setFalse()
    }

    // Accepts a flag but does nothing with it
    fun ignoreFlag(flag: Boolean) {}
}
