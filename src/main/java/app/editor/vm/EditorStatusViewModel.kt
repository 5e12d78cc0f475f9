package app.editor.vm

import android.os.Looper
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
import net.fenbevo.donut.editor.actions.user.UserAction
import net.fenbevo.donut.editor.actions.user.name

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
        // The dialogs' and menus' actions run as the editor's user actions.
        (action as? UserAction)?.let { userAction.postValue(it) }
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

    /*
     * The editor screen's own state, as the editor activity, the UI states and the bridge commands
     * read and change it (editorVm, viewBridge, editorViewModel).
     */

    /** Actions asked for by views and commands; the activity runs them. */
    val userAction = SingleLiveEvent<UserAction>()

    val isShowingProgress = MutableLiveData<Boolean>(false)
    var progressText: String? = null
        private set
    var progressCancelable: Boolean = false
        private set

    val isToolbarShown = MutableLiveData<Boolean>(true)

    /** Only the bottom bar is shown (landscape on a phone), without the toolbar. */
    val isBottomOnly = MutableLiveData<Boolean>(false)

    /** Set once the page has rendered the map for the first time. */
    val isWebViewReady = MutableLiveData<Boolean>(false)

    /** Class names of the panels to add to the screen, each once (see addClz). */
    val contentViewClass: SingleLiveEvent<String> get() = clzNames

    /** Interval save runs while the map is open and editable. */
    val isIntervalSaveOn = MutableLiveData<Boolean>(false)

    /** A link the user asked to open in a browser. */
    val link = SingleLiveEvent<String>()

    /** Whether a topic is selected on the map. */
    val isSelected = MutableLiveData<Boolean>(false)

    val isScaleTipShown = MutableLiveData<Boolean>(false)

    /** The map fits the screen width (no offset for the bottom bar when fitting a topic). */
    val fitToWidth = MutableLiveData<Boolean>(false)

    /** The point between two fingers of a pinch, or null when no pinch is going on. */
    val center = MutableLiveData<android.graphics.Point?>()

    /** The page's background colour. */
    val backgroundColor = MutableLiveData<Int>()

    /** The map is shown to a presenter (active) or only being prepared. */
    val active = MutableLiveData<Boolean>(false)

    var isFromThird: Boolean = false
        private set
    var isWaitingForResult: Boolean = false
        private set
    var pendingChanges: Int = 0
        private set
    var isShareAfterSave: Boolean = false
        private set
    var isQuitRequested: Boolean = false
        private set

    val isFlagged: Boolean get() = flagged

    fun dispatch(action: UserAction) {
        if (action.name == "QUIT") isQuitRequested = true
        if (Looper.myLooper() == Looper.getMainLooper()) userAction.value = action else userAction.postValue(action)
    }

    fun setProgressVisible(visible: Boolean, text: String? = null, cancelable: Boolean = false) {
        progressText = text
        progressCancelable = cancelable
        isShowingProgress.value = visible
    }

    fun setFromThird(value: Boolean) {
        isFromThird = value
    }

    fun setWaitingForResult(value: Boolean) {
        isWaitingForResult = value
    }

    fun setPendingChanges(count: Int) {
        pendingChanges = count
    }

    fun setShareAfterSave(value: Boolean) {
        isShareAfterSave = value
    }

    /** Restarts the interval-save timer: the activity schedules the next save when it is on. */
    fun restartIntervalSave() {
        isIntervalSaveOn.value = false
        isIntervalSaveOn.value = true
    }

    fun setOrientation(orientation: Orientation) {
        orientationLive.value = orientation
    }

    fun showBottomOnly() {
        isToolbarShown.value = false
    }

    fun resetBottomPanel() {
        isToolbarShown.value = true
    }

    fun getActionTagLiveData(): MutableLiveData<String> = actionTagLive

    fun setSelected(selected: Boolean) {
        isSelected.value = selected
    }

    fun notifyRendered() {
        // The progress the editor shows from its set-up (EditorActivity.setUp) ends with the page's render.
        isShowingProgress.value = false
        isWebViewReady.value = true
        isIntervalSaveOn.value = true
    }

    fun isActive(): MutableLiveData<Boolean> = active

    fun setActive(value: Boolean) {
        active.value = value
    }

    /** Opens [url] in a browser (see EditorActivity.browseLink). */
    fun open(url: String) {
        link.value = url
    }

    fun postCenter(x: Int, y: Int) {
        center.value = android.graphics.Point(x, y)
    }

    fun resetCenter() {
        center.value = null
    }

    /** Stops what the editor runs on its own when the activity goes away. */
    fun release() {
        isIntervalSaveOn.value = false
        isWebViewReady.value = false
    }

    /* The page's background and the new-document flag (backgroundStore), set from the intent. */

    private var newDocument = false

    fun isNew(): Boolean = newDocument

    fun setNew(value: Boolean) {
        newDocument = value
    }

    /** The page's background colour as CSS gives it (#rrggbb); other forms are ignored. */
    fun setBackground(color: String) {
        try {
            backgroundColor.value = android.graphics.Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            logger.warn("Unknown background colour: $color")
        }
    }

    fun setColor(color: String) = setBackground(color)

    /** The title editor sets itself up once the page is ready for editing. */
    val openRequests: MutableLiveData<Boolean> get() = isWebViewReady

    /* The note editor's link row (EditorLayout: editorViewModel) and the device orientation (deviceModel). */

    private val hrefOpened = MutableLiveData<Boolean>(false)
    private val href = MutableLiveData<String>("")

    fun getHrefOpened(): MutableLiveData<Boolean> = hrefOpened

    fun getHref(): MutableLiveData<String> = href

    /** Opens the link row of the note editor with the link under the caret. */
    fun openHref(link: String) {
        href.value = link
        hrefOpened.value = true
    }

    fun closeHref() {
        hrefOpened.value = false
    }

    fun getOrientation(): MutableLiveData<Orientation> = orientationLive

    /* Shorter names the editor's panels use for the same state. */

    @get:JvmName("getOrientationProperty") val orientation: MutableLiveData<Orientation> get() = orientationLive
    val selected: MutableLiveData<Boolean> get() = isSelected
    val bottomOnly: MutableLiveData<Boolean> get() = isBottomOnly
    val ready: MutableLiveData<Boolean> get() = isWebViewReady
    val isReady: MutableLiveData<Boolean> get() = isWebViewReady
    val visible: MutableLiveData<Boolean> get() = visibleLive

    fun hasSelection(): MutableLiveData<Boolean> = isSelected

    /** Context-menu items are laid out again (e.g. after a rotation) while true. */
    val resize = MutableLiveData<Boolean>(false)

    /** The formula in the MathJax editor, kept while the editor is closed and opened again. */
    var latex: String = ""

    /** The format panel shows the structure shapes (instead of the topic's own). */
    var isShowingStructure: Boolean = false
    /** The outliner is open over the map (OutlinerPanel). */
    val isOutlinerOpen = MutableLiveData<Boolean>(false)

    fun setOpen(open: Boolean) {
        isOutlinerOpen.value = open
    }
}
