/*
 * Hosts the editor's web page in a WebView and ties it to view models resolved from a Koin scope.
 * Touch, mouse, stylus and drag-and-drop input becomes JavaScript object strings in page
 * coordinates, sent through WebBridge, while scroll and zoom changes flow back as dp values
 * through sampled state flows. The factory must inject the scope and lifecycle owner before any
 * view model is used. Attaching to the window starts the scroll and sheet-state observers, and
 * detaching cancels them. Printing saves the current sheet state and hands a print adapter to
 * PdfPrinter.
 */
package net.fenbevo.donut.snowdance.webview

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Point
import android.util.Size
import android.view.DragEvent
import android.view.MotionEvent
import android.view.PointerIcon
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.snapshotFlow
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import android.os.ParcelFileDescriptor
import app.common.exts.configureWebView
import net.fenbevo.donut.common.utils.ErrorReporter
import net.fenbevo.donut.common.webview.RecordJavascriptCodeWebView as BaseWebView
import net.fenbevo.donut.editor.model.PdfPrintAttributes
import net.fenbevo.donut.editor.model.PrintSize
import net.fenbevo.donut.editor.model.enums.ShareType
import net.fenbevo.donut.snowdance.viewmodel.ShareFormat
import pdf.PdfPrinter
import app.common.Loggable
import net.fenbevo.donut.snowdance.model.SheetState
import net.fenbevo.donut.snowdance.useraction.ZoomType
import net.fenbevo.donut.snowdance.viewmodel.ContextMenuViewModel
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import net.fenbevo.donut.snowdance.viewmodel.DpPoint
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.OutlineViewModel
import net.fenbevo.donut.snowdance.viewmodel.ScreenStateViewModel
import net.fenbevo.donut.snowdance.viewmodel.SheetViewModel
import app.editor.vm.ShareViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge
import org.koin.core.scope.Scope
import ui.getDensity
import ui.showMessage
import util.quote
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Built only through create, so scope and lifecycleOwner are set right after construction. The
 * init block runs inside the constructor, before that injection, so it must not touch the scope or
 * any lazy view model.
 */
@SuppressLint("ViewConstructor")
class SnowdanceWebView private constructor(context: Context) : BaseWebView(context, null, 0), Loggable {

    /**
     * Set by setupDependencies; it owns the LiveData observers and the coroutine scope for edge
     * scrolling.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    // This variable will be updated after create
    lateinit var scope: Scope

    /**
     * Each lazy view model reads scope on first use, so none may be touched before
     * setupDependencies runs.
     */
    internal val vm: WebBridge by lazy { scope.get() }
    internal val documentVm: DocumentViewModel by lazy { scope.get() }
    internal val sheetVm: SheetViewModel by lazy { scope.get() }
    private val outlineVm: OutlineViewModel by lazy { scope.get() }

    /**
     * True from a touch down until ACTION_UP or ACTION_CANCEL. Fling detection waits while it is
     * set.
     */
    var isTouching = false

    /**
     * Never read or written in this class.
     */
    var isLoaded = false

    /**
     * Set when a fit-map request zooms the page. It is not reset here.
     */
    var isFittingMap = false

    /**
     * Latest scroll offset in pixels, written by onScrollChanged. Read by fling detection, by the
     * dp sampler, and as the restore point for rejected scrolls.
     */
    val scrollChangedFlow = MutableStateFlow(Point(0, 0))

    /**
     * Counter bumped once per detected fling end. StateFlow drops equal values, so incrementing
     * makes each end a new emission.
     */
    private val flingEndFlow = MutableStateFlow(0)
    private var flingJob: Job? = null

    /**
     * Jobs run in the view model's scope, which outlives this view, so onDetachedFromWindow
     * cancels them here.
     */
    private val attachedJobs = mutableListOf<Job>()
    /**
     * Kept as one instance so the same observer can be removed on detach.
     */
    private val fitMapObserver = Observer<SheetState> { fitMap(it) }

    /**
     * True after this view takes over a drag at ACTION_DRAG_STARTED. Later events of that drag
     * then skip the needTransform check until it exits or ends.
     */
    private var nativeConsumingDragEvent = false

    /**
     * Incremented on every ACTION_DOWN, so each gesture reaches the page under a new pointer id.
     */
    private var pointerId = 0

    // Potential values of enum DraggingEdge: LEFT, RIGHT, TOP, BOTTOM, NONE
    var draggingEdge = DraggingEdge.NONE
    /**
     * Non-null while the edge auto-scroll loop runs; this keeps a second loop from starting.
     */
    private var draggingEdgeDetectionJob: Job? = null
    private var ticker: ReceiveChannel<Unit>? = null
    /**
     * 40 dp in pixels, rounded. At density 2.75 this is 110 px.
     */
    private val edgeDistance = toPixel(40)

    internal val shareVm: ShareViewModel by lazy { scope.get() }

    /**
     * Created on first print with this view, then registered as the PdfPrinter callback.
     */
    private val pdfPrinter: PdfPrinterCallback by lazy { PdfPrinterCallback(this) }
    internal val pdfToBitmap: PdfToBitmapCallback by lazy { PdfToBitmapCallback(this) }

    /**
     * Set by recoverSheetState before it asks for a zoom. It is not reset here.
     */
    var isRecoveringSheetState = false

    var scrollAnimator: ObjectAnimator? = null

    /**
     * True from a mouse or stylus secondary-button press until its release. While true, the
     * pointer shows a grab icon.
     */
    private var isBrowsingMode = false

    private fun setClientEvent() {
        webViewClient = SnowdanceWebViewClient(this)
    }

    /**
     * Only builds marked debuggable turn on web contents debugging. The switch is static, so it
     * applies to every WebView in the process.
     */
    private fun enableContentsDebuggingWhenFlagged() {
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            WebView.setWebContentsDebuggingEnabled(true)
    }

    /**
     * Each new non-null current sheet id restores that sheet's saved zoom. A fit-map request from
     * the bridge zooms to the requested state.
     */
    private fun observeToUpdateScrollAndScale() {
        attachedJobs += vm.viewModelScope.launch {
            snapshotFlow { sheetVm.currentId }.collect { sheetId -> sheetId?.let { recoverSheetState() } }
        }
        vm.fitMapRequest().observe(lifecycleOwner, fitMapObserver)
    }

    fun recoverSheetState() {
        isRecoveringSheetState = true
        updateScrollAndScaleBy(sheetVm.currentSheetState)
    }

    fun recoverSheetStateForPrinting() {
        vm.execute("ClearPrinting")
        recoverSheetState()
    }

    private fun fitMap(desiredState: SheetState) {
        isFittingMap = true
        updateScrollAndScaleBy(desiredState)
    }

    /**
     * Zooms by a relative factor so the absolute scale becomes the target times density.
     * vm.scale() includes density, but SheetState.scale does not. Example: target 1.5, density 2,
     * current 2 gives factor 1.5 * 2 / 2 = 1.5, so the new scale is 3. A missing state means scale
     * 1.
     */
    private fun updateScrollAndScaleBy(desiredState: SheetState?) {
        if (tryScrollTo(desiredState)) return
        val current = vm.scale()
        val target = desiredState?.scale ?: 1.0f
        val scale = (target / current)
        zoomBy(scale * getDensity(this))
    }

    /**
     * Returns true when the page scale is already within 0.001 of the target times density, so no
     * zoom is needed.
     */
    fun tryScrollTo(desiredState: SheetState?): Boolean {
        val scale = desiredState?.scale ?: 1.0f
        val diff = scale * getDensity(this) - vm.scale()
        if (abs(diff) < 1e-3f) {
            vm.viewModelScope.launch {
                delay(ANIMATION_DURATION)
            }
            return true
        }
        return false
    }

    /**
     * Treats the fling as ended on the first 100 ms tick that finds the finger lifted and the
     * scroll offset equal to the last 100 ms sample. The loop ends when finished flips.
     */
    private fun detectFlingEnd() {
        flingJob = vm.viewModelScope.launch {
            val lastPoint = Point(0, 0)
            val scrollSamples = scrollChangedFlow.sample(100).produceIn(this)
            val flingTicker = ticker(100)
            var finished = false

            fun finishFling() {
                finished = true
                // Signals every flingEndFlow collector, then cancels this same job, which runs the
                // finally block.
                flingEndFlow.update { it + 1 }
                flingJob?.cancel()
            }

            try {
                // Compare the sampled scroll position on every tick until it stops changing.
                while (select<Boolean> {
                        scrollSamples.onReceive { point ->
                            lastPoint.set(point.x, point.y)
                            !finished
                        }
                        flingTicker.onReceive {
                            if (!isTouching && lastPoint == scrollChangedFlow.value) finishFling()
                            !finished
                        }
                    }) {
                }
            } catch (e: ClosedReceiveChannelException) {
                // The sampled scroll positions were closed, nothing more to detect.
            } finally {
                // Closing both channels stops the sampling producer and the ticker when the job
                // ends or is cancelled.
                scrollSamples.cancel()
                flingTicker.cancel()
            }
        }
    }

    /**
     * Reacts to zoom commands from the bridge; null values are ignored.
     */
    fun observeZoom() {
        vm.zoomType().observe(lifecycleOwner) {
            val type = it ?: return@observe
            observeZoomType(type)
        }
    }

    private fun observeZoomType(type: ZoomType) {
        when (type) {
            ZoomType.IN -> zoomIn()
            ZoomType.OUT -> zoomOut()
            ZoomType.INIT -> {
                // Zooms by density / scale so the result equals density, which is sheet scale 1.
                // Example: density 3 and current scale 6 give factor 0.5.
                zoomBy(getDensity(this) / vm.scale())
            }
        }
        // The zooming state is opened and closed at once, since the command zoom is not a gesture.
        vm.startZooming()
        vm.finishZooming()
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        // Mouse wheel and hover input is left to other views while the outline is visible.
        if (outlineVm.isVisible()) return false
        return super.onGenericMotionEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A mouse or stylus event this method handles never reaches the zoom, fling or drag code
        // below.
        if (processMouseOrStylusEvent(event)) {
            return true
        }

        // Dropping below two pointers ends a pinch; two or more start one.
        if (vm.isZooming() && event.pointerCount < 2) vm.finishZooming()
        if (event.pointerCount > 1) vm.startZooming()
        // A new touch down stops any pending fling detection, and each lift or cancel starts a new
        // one.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) flingJob?.cancel()
        else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) detectFlingEnd()
        isTouching = event.actionMasked !in listOf(MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL)

        // A true result means an active drag took the move, so the WebView does not scroll under
        // it.
        if (handleDrag(event)) return true

        return super.onTouchEvent(event)
    }

    /**
     * The mode is read before it is updated, so the releasing ACTION_UP sees the old value.
     * Example: a secondary-button press turns browsing on. Its moves go to the WebView as plain
     * events so the page pans. The release turns browsing off and is sent to the page as a
     * right-button pointer event.
     */
    private fun processMouseOrStylusEvent(event: MotionEvent): Boolean {
        val editMode = isBrowsingMode
        updateBrowsingMode(event)
        if (!event.isFromMouseOrStylus()) {
            return false
        }
        if (isBrowsingMode) {
            // A new event with only time, action, position and meta state is passed on, so the
            // WebView does not see the mouse button or the tool type.
            super.onTouchEvent(
                MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    event.action,
                    event.x,
                    event.y,
                    event.metaState
                )
            )
            return true
        }
        if (editMode) {
            dispatchToSnowDance(event, this, 2) // 2 stands for right button.
            return true
        }
        return false
    }

    /**
     * Only mouse or stylus input changes the mode. A secondary-button ACTION_DOWN enters browsing,
     * and the next ACTION_UP leaves it.
     */
    private fun updateBrowsingMode(event: MotionEvent) {
        if (!event.isFromMouseOrStylus()) return
        if (event.buttonState == MotionEvent.BUTTON_SECONDARY && event.action == MotionEvent.ACTION_DOWN) {
            isBrowsingMode = true
        }
        if (isBrowsingMode && event.action == MotionEvent.ACTION_UP) {
            isBrowsingMode = false
        }
    }

    /**
     * Every event except ACTION_DOWN is mirrored to the page first. ACTION_DOWN is sent later,
     * after pointerId has been bumped.
     */
    private fun handleDrag(event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_DOWN) {
            dispatchPointerEventToSnowdance(event)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerId++
                // When more than one fingers touch the screen, the snowdance should cancel the drag action.
                if (event.pointerCount > 1) {
                    dispatchPointerEventToSnowdance(event, "up")
                    tryQuitDragging()
                    return false
                }
                dispatchPointerEventToSnowdance(event)
                return false
            }
            // The edge is checked in order: left, right, top, bottom. Example: width 1080,
            // edgeDistance 110 and right inset 0 mark any x above 970 as RIGHT.
            MotionEvent.ACTION_MOVE -> {
                if (!vm.isDragging()) {
                    return false
                }

                // Similar to action down, cancel the drag action when more than one fingers touch the screen.
                if (event.pointerCount > 1) {
                    dispatchPointerEventToSnowdance(event, "up")
                    tryQuitDragging()
                } else {
                    val viewport = vm.viewportInsets().value
                    draggingEdge = when {
                        event.x < edgeDistance + viewport.left -> DraggingEdge.LEFT
                        event.x > width - edgeDistance - viewport.right -> DraggingEdge.RIGHT
                        event.y < edgeDistance + viewport.top -> DraggingEdge.TOP
                        event.y > height - edgeDistance - viewport.bottom -> DraggingEdge.BOTTOM
                        else -> DraggingEdge.NONE
                    }
                    // Returns at once if the loop already runs. The loop reads draggingEdge on
                    // each tick, so a new edge takes effect without a restart.
                    startDraggingEdgeDetection()
                }
                return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                tryQuitDragging()
                return false
            }
        }

        return false
    }

    /**
     * Leaves dragging and stops auto-scroll only if a drag is active, so repeated calls do
     * nothing.
     */
    private fun tryQuitDragging() {
        if (vm.isDragging()) {
            vm.quitDragging()
            stopDraggingEdgeDetection()
        }
    }

    /**
     * Every 20 ms, starting at once, scrolls 5 dp toward the current edge. At density 3 this is 15
     * px per tick, about 750 px per second.
     */
    private fun startDraggingEdgeDetection() {
        if (draggingEdgeDetectionJob != null) return
        val distance = toPixel(5)
        ticker = ticker(20, 0)
        draggingEdgeDetectionJob = lifecycleOwner.lifecycleScope.launch {
            // Scroll towards the dragging edge on every tick.
            while (select<Boolean> {
                    ticker?.let { channel ->
                        channel.onReceive {
                            when (draggingEdge) {
                                DraggingEdge.LEFT -> scrollBy(-distance, 0)
                                DraggingEdge.RIGHT -> scrollBy(distance, 0)
                                DraggingEdge.TOP -> scrollBy(0, -distance)
                                DraggingEdge.BOTTOM -> scrollBy(0, distance)
                                DraggingEdge.NONE -> {}
                            }
                            true
                        }
                    }
                }) {
            }
        }
    }

    /**
     * The ticker is cancelled first so the select loop stops waiting. The job field is then
     * cleared so the next drag can start a new loop.
     */
    private fun stopDraggingEdgeDetection() {
        ticker?.cancel()
        draggingEdgeDetectionJob?.cancel()
        draggingEdgeDetectionJob = null
    }

    /**
     * Builds a JavaScript object literal string. The MIME type is the first declared one, or
     * octet-stream if none. Files lists the quoted indexes of clip items that have a URI: items 0
     * and 2 with URIs give ['0','2'].
     */
    private fun toDomDragEvent(event: DragEvent): String {
        val mimeType =
            if (event.clipDescription.mimeTypeCount >= 1) {
                event.clipDescription.getMimeType(0)
            } else {
                "application/octet-stream"
            }
        val clipData = event.clipData
        val items = (0 until (clipData?.itemCount ?: 0)).mapNotNull { index ->
            "'$index'".takeIf { event.clipData.getItemAt(index).uri != null }
        }
        val files = items.joinToString(",", prefix = "[", postfix = "]")
        return """{
            |type: ${dragEventNames[event.action].quote()}, 
            |${computeDonutClientXy(event.x, event.y)},
            |mimeType: ${mimeType.quote()},
            |files: $files
            |}""".trimMargin()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // These three observers are cancelled in onDetachedFromWindow.
        observeDesiredScroll()
        observeScrollChanged()
        observeToUpdateScrollAndScale()
    }

    override fun onDetachedFromWindow() {
        logger.info("Detached from window.")
        // The JavaScript bridge is removed before super runs, and the observers are stopped, so no
        // callbacks reach a detached view.
        removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME)
        scrollAnimator?.cancel()
        attachedJobs.forEach { it.cancel() }
        attachedJobs.clear()
        vm.fitMapRequest().removeObserver(fitMapObserver)
        super.onDetachedFromWindow()
    }

    /**
     * Sends the scroll offset to the bridge in dp, at most once every 13 ms.
     */
    private fun observeScrollChanged() {
        attachedJobs += vm.viewModelScope.launch {
            scrollChangedFlow
                .sample(EVENT_SAMPLE_DURATION)
                .collect { vm.updateScrollPosition(toDpPoint(it)) }
        }
    }

    /**
     * Each requested dp position is turned into pixels and animated to.
     */
    private fun observeDesiredScroll() {
        attachedJobs += vm.viewModelScope.launch {
            vm.desiredScroll().collect { point ->
                val pixelPoint = toPixelPoint(point)
                smoothlyScrollTo(pixelPoint.x, pixelPoint.y)
            }
        }
    }

    // Some custom behaviours on scroll changed.
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Skips all scope lookups once the Koin scope is closed.
        if (scope.closed) return
        // Unless a share is being prepared, a new offset with either coordinate under 10 px is
        // reported. The view then returns to the last recorded offset, and super and the flow are
        // skipped.
        if (!scope.get<ShareViewModel>().isPreparing() && (l < 10 || t < 10)) {
            ErrorReporter.report(
                RuntimeException(),
                "WebView scroll changed to $l, $t",
            )
            // recover
            scrollTo(scrollChangedFlow.value.x, scrollChangedFlow.value.y)
            return
        }
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangedFlow.value = Point(l, t)
        val cmenu = scope.get<ContextMenuViewModel>()
        // A scroll hides the context menu, unless the outline is showing.
        if (!scope.get<OutlineViewModel>().isVisible()) cmenu.hide()
    }

    /** The scroll position (dp) with the scale, as the page is told of them. */
    suspend fun toScaleAndPoint(point: Point, scale: Float) = ScaleZoomCombiner(this).combineScaleAndPoint(point, scale)

    /**
     * Hands each dp position and scale pair to a new ScaleChangeLogger.
     */
    suspend fun onScaleAndPointChanged(value: Pair<DpPoint, Float>) = ScaleChangeLogger(this).emit(value)

    fun loadEntry(screenState: ScreenStateViewModel) {
        loadUrl(screenState.urlOf("index"))
        logger.info("Snowdance start loading.")
    }

    /**
     * Mouse input is sent as 'pointer' plus the event name, with type 'mouse' and the current
     * gesture's pointerId. Events with no name are dropped.
     */
    private fun dispatchToSnowDance(
        event: MotionEvent,
        webView: SnowdanceWebView,
        mouseButton: Int = event.mouseButtonOf()
    ) {
        val eventName = event.mouseEventNameOf() ?: return
        webView.vm.dispatchEvent(
            "OnTouch",
            "{" +
                    "name: 'pointer$eventName'," +
                    "pointerId: $pointerId," +
                    "${webView.computeDonutClientXy(event.x, event.y)}," +
                    "pointerType: 'mouse'," +
                    "button: $mouseButton," +
                    "buttons: ${event.buttonsOf()}" +
                    "}"
        )
    }

    /**
     * Touch input is sent as 'donutpointer' plus the name. Passing "up" sends 'donutpointerup'
     * whatever the real action is, which is how multi-finger input cancels a page drag.
     */
    private fun dispatchPointerEventToSnowdance(event: MotionEvent, name: String? = event.mouseEventNameOf()) {
        name ?: return
        vm.dispatchEvent(
            "OnTouch",
            "{" +
                    "name: 'donutpointer$name'," +
                    "pointerId: $pointerId," +
                    "pointerType: 'touch'," +
                    computeDonutClientXy(event.x, event.y) + "}"
        )
    }

    /**
     * View coordinates become page coordinates: add the scroll offset, then divide by the page
     * scale. Example: x 100, scrollX 500 and scale 2 give clientX 300.
     */
    private fun computeDonutClientXy(x: Float, y: Float): String {
        return "clientX: ${(x + this.scrollX) / vm.scale()}, " +
                "clientY: ${(y + this.scrollY) / vm.scale()}"
    }

    internal fun toDpPoint(point: Point): DpPoint {
        return DpPoint(toDp(point.x), toDp(point.y))
    }

    /**
     * Divides by density and rounds half to even. Example: 275 px at density 2.75 gives 100 dp.
     */
    private fun toDp(v: Float): Float = Math.rint((v / getDensity(this)).toDouble()).toFloat()

    private fun toDp(v: Int): Int = toDp(v.toFloat()).toInt()

    internal fun toPixelPoint(point: DpPoint): Point {
        return Point(toPixel(point.x), toPixel(point.y))
    }

    /**
     * Multiplies by density and rounds half to even. Example: 5 dp at density 2.75 gives 13.75,
     * which rounds to 14 px.
     */
    private fun toPixel(v: Float): Float = Math.rint((v * getDensity(this)).toDouble()).toFloat()

    private fun toPixel(v: Int): Int = toPixel(v.toFloat()).toInt()

    /**
     * While the outline shows, drags are declined. A drag this view has not taken over, and that
     * needs no transform, goes to the WebView's own handling.
     */
    override fun onDragEvent(event: DragEvent): Boolean {
        if (scope.get<OutlineViewModel>().isVisible()) return false
        if (!nativeConsumingDragEvent && !needTransform(event)) {
            return super.onDragEvent(event)
        }

        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                vm.setDroppedClipData(null)
                nativeConsumingDragEvent = true
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                nativeConsumingDragEvent = false
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                nativeConsumingDragEvent = false
            }
            DragEvent.ACTION_DROP -> {
                val viewport = vm.viewportInsets().value
                // A drop over a viewport inset is accepted but not passed to the page.
                if (event.x <= viewport.left || event.x >= width - viewport.right ||
                    event.y <= viewport.top || event.y >= height - viewport.bottom
                ) {
                    return true
                }
                val activity = context as? Activity
                // Without an Activity or granted drag-and-drop permissions, the drop is accepted
                // but its clip data is neither stored nor dispatched.
                if (activity == null || activity.requestDragAndDropPermissions(event) == null) return true
                vm.setDroppedClipData(event.clipData)
            }
        }
        // Every handled action except DRAG_ENDED is sent to the page as an OnDragEvent.
        if (event.action != DragEvent.ACTION_DRAG_ENDED) {
            vm.dispatchEvent("OnDragEvent", toDomDragEvent(event))
        }
        return true
    }

    /**
     * A single plain-text MIME type with no label is left to the WebView, as is a drag with no
     * description. Every other drag is handled here.
     */
    private fun needTransform(event: DragEvent): Boolean {
        val description = event.clipDescription ?: return false

        if (description.mimeTypeCount == 1 && description.getMimeType(0) == "text/plain" && description.label == null) {
            return false
        }

        return true
    }

    fun configureDragDrop() {
        ViewCompat.setOnReceiveContentListener(
            this,
            arrayOf("image/*", "text/plain", "application/*"),
            null,
        )
        // Drag events are routed straight to onDragEvent, so its rules also apply to the listener
        // path.
        setOnDragListener { _, event -> onDragEvent(event) }
    }

    /**
     * Animates the scrollX and scrollY properties over 100 ms. Each step calls onScrollChanged,
     * which updates scrollChangedFlow.
     */
    fun smoothlyScrollTo(scrollX: Int, scrollY: Int) {
        scrollAnimator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofInt("scrollX", scrollX),
            PropertyValuesHolder.ofInt("scrollY", scrollY)
        ).setDuration(ANIMATION_DURATION).also {
            it.start()
        }
    }

    /**
     * Each non-null print size from the share view model starts a print.
     */
    fun observeSharing() {
        shareVm.printSize().observe(lifecycleOwner) { size -> size?.let { startPrint(it) } }
    }

    fun startPrint(size: Size) {
        // Replaces the current sheet's saved state with its live zoom and scroll, in density-free
        // units. Example: density 2, page scale 3 and scrollX 400 save scale 1.5 and x 200.
        sheetVm.updateSheetStates(sheetVm.sheetStates.filter { it.id != sheetVm.currentId }
            .plus(
                SheetState(
                    sheetVm.currentId,
                    vm.scale() / getDensity(this),
                    toDp(scrollX),
                    toDp(scrollY)
                )
            ).toTypedArray())
        logger.info("StartPrintPdf: $size")
        // The print document adapter is made for each print; the printer renders its first page.
        documentVm.getWritablePdf().close()
        val attributes = PdfPrintAttributes(
            PrintSize(size.width, size.height), createPrintDocumentAdapter("mapdoc"), documentVm.pdfFile, getDensity(this).roundToInt(),
        )
        // PDF shares print as PDF, PNG and JPEG as images, and any other format as a thumbnail.
        val type = when (shareVm.currentFormat()) {
            ShareFormat.Pdf -> ShareType.PDF
            ShareFormat.Png, ShareFormat.JPEG -> ShareType.IMAGE
            else -> ShareType.THUMBNAIL
        }
        PdfPrinter(attributes).apply { setCallback(pdfPrinter) }.print(type, shareVm.printCallback())
    }

    /**
     * After a failed print, the share is cancelled. An editor waiting to quit saves the document
     * and then quits, so the failure does not leave it open.
     */
    fun failToPrint(msg: String) {
        logger.error(msg)
        showMessage(msg)
        shareVm.cancelSharing()
        val editor = scope.get<EditorViewModel>()
        if (editor.isPendingQuit) documentVm.saveBeforeQuiting { editor.quitEditor() }
    }

    /**
     * Hands each fling-end count to a FlingEndListener. Being a StateFlow, it first delivers the
     * current count.
     */
    fun handleFlingEnd() {
        vm.viewModelScope.launch {
            val editor = scope.get<EditorViewModel>()
            flingEndFlow.collect(FlingEndListener(editor, this@SnowdanceWebView))
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // A GONE window visibility is never passed to the WebView; only other values reach super.
        if (visibility == View.GONE) return
        super.onWindowVisibilityChanged(visibility)
    }

    /**
     * Must run before anything reads scope or lifecycleOwner. The bridge object receives this view
     * and the scope and is exposed to page scripts as Native.
     */
    private fun setupDependencies(scope: Scope, lifecycleOwner: LifecycleOwner) {
        this.scope = scope
        this.lifecycleOwner = lifecycleOwner

        addJavascriptInterface(JavascriptBridge(this, scope), JAVASCRIPT_INTERFACE_NAME)
    }

    enum class DraggingEdge {
        LEFT, RIGHT, TOP, BOTTOM, NONE
    }

    /**
     * Browsing mode shows a grab cursor. Otherwise the WebView's icon is used, or an arrow when it
     * gives none.
     */
    override fun onResolvePointerIcon(event: MotionEvent, pointerIndex: Int): PointerIcon {
        if (isBrowsingMode) {
            return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_GRAB)
        }
        return super.onResolvePointerIcon(event, pointerIndex) ?: PointerIcon.getSystemIcon(
            context,
            PointerIcon.TYPE_ARROW
        )
    }

    companion object {
        private const val SNOWBIRD_PREFIX = "/snowbird/"
        private const val XAP_PREFIX = "/xap/"
        private const val ASSET_XAP_PREFIX = "(/snowdance)?/xap/.*"
        private const val ANIMATION_DURATION = 100L
        private const val THUMBNAIL_WIDTH = 420
        private const val THUMBNAIL_HEIGHT = 260
        private const val EVENT_SAMPLE_DURATION = 13L
        private const val JAVASCRIPT_INTERFACE_NAME = "Native"

        /**
         * Sets dependencies before returning the view, so callers never get one with an empty
         * scope.
         */
        fun create(
            context: Context,
            scope: Scope,
            lifecycleOwner: LifecycleOwner
        ): SnowdanceWebView {
            val view = SnowdanceWebView(context)
            view.setupDependencies(scope, lifecycleOwner)
            return view
        }
    }

    init {
        // Configures the WebView and its client. Long clicks are marked as handled, so no system
        // long-press action runs.
        configureWebView()
        setClientEvent()
        enableContentsDebuggingWhenFlagged()
        isLongClickable = true
        setOnLongClickListener { true }
        logger.info("User Agent: ${settings.userAgentString}")
    }
}
