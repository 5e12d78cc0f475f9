/*
 * Hosts the editor's web page in a WebView and links it to the editor's view models. Observed
 * view-model streams become JavaScript calls, zoom changes, scroll animations and print jobs.
 * Scroll, zoom and touch events flow back as commands posted on the scale view model. The page
 * loads only after two layout passes, and every JavaScript call is dropped until `onPageFinished`
 * sets `pageLoaded`. Delayed runnables poll the scroll position to detect when scrolling and
 * flinging have stopped.
 */
package net.fenbevo.donut.editor.webview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.LocaleUtils
import app.base.RecreateFlags
import app.common.CrashHandler
import app.common.Loggable
import app.common.observe
import app.common.viewDensity
import app.common.viewHeight
import app.common.viewWidth
import app.common.exts.configureWebView
import app.common.exts.isTrue
import app.common.exts.loadAssetUrl
import kotlin.math.min
import kotlin.math.roundToInt
import net.fenbevo.donut.document.model.SourceData
import app.editor.command.CleanPrintCommand
import app.editor.command.FocusCenterCommand
import app.editor.command.ImportMarkdownCommand
import app.editor.command.InitCommand
import app.editor.command.JsAction
import app.editor.command.OnFlingEndAction
import app.editor.command.OnScrollCommand
import app.editor.command.OnScrollEndCommand
import app.editor.command.PreparePrintShareCommand
import app.editor.command.PreparePrintThumbnailCommand
import app.editor.command.SetDeviceScaleCommand
import net.fenbevo.donut.editor.model.PdfPrintAttributes
import net.fenbevo.donut.editor.model.PrintParam
import net.fenbevo.donut.editor.model.PrintSize
import net.fenbevo.donut.editor.model.enums.ShareType
import net.fenbevo.donut.editor.model.enums.Zoom
import net.fenbevo.donut.editor.states.BeforeFirstRender
import net.fenbevo.donut.editor.states.SwitchingSheet
import net.fenbevo.donut.editor.webview.commands.OnDbTapSvg
import pdf.PdfPrinter
import viewmodel.backgroundViewModel
import viewmodel.documentViewModel
import app.editor.vm.editorViewModel
import app.editor.vm.scaleViewModel
import viewmodel.scrollViewModel
import app.editor.vm.shareViewModel
import viewmodel.snowballViewModel
import app.editor.vm.uiStateViewModel
import app.editor.vm.file
import app.editor.vm.sourceJson
import app.editor.vm.sourceText

class EditorWebView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), Loggable {
    /**
     * Gates `exec` and `execSnowball`: anything posted before the page finishes loading is dropped
     * rather than queued.
     */
    private var pageLoaded = false
    private var flingScrollX = 0
    private var flingScrollY = 0
    private var scrollEndX = 0
    private var scrollEndY = 0
    /**
     * True while `scrollEndCheck` is polling, so each scroll burst starts only one polling chain.
     */
    private var scrolling = false
    private var touchX = 0f
    private var touchY = 0f
    private var prevTouchX = 0f
    private var prevTouchY = 0f
    /**
     * Set once two or more pointers are down and cleared by `releaseMultiTouch` when the count
     * falls below two.
     */
    private var multiTouch = false
    /**
     * True while `fitMap` or `recoverAfterPrint` is moving the view; it suppresses
     * `OnFlingEndAction` so programmatic moves are not reported as fling ends.
     */
    private var animating = false

    // Polls until the scroll position settles, then notifies the editor.
    private val scrollEndCheck: Runnable by lazy {
        Runnable {
            // The scroll has ended once the position is unchanged across one 35 ms interval. For
            // example, 100 then 140 re-arms the check, while 140 then 140 ends it. Clearing
            // `scrolling` lets the next `onScrollChanged` start a new chain.
            if (scrollEndX == scrollX && scrollEndY == scrollY) {
                scaleViewModel.postAction(OnScrollEndCommand())
                scrolling = false
            } else {
                scrollEndX = scrollX
                scrollEndY = scrollY
                postDelayed(scrollEndCheck, 35)
            }
        }
    }

    // Polls after a touch is released until the fling stops.
    private val flingEndCheck: Runnable by lazy {
        Runnable {
            // Same settling test as `scrollEndCheck`, with a 50 ms interval. It is armed by
            // `onTouchUp` and cancelled by the next `onTouchDown`.
            if (flingScrollX == scrollX && flingScrollY == scrollY) {
                if (!animating) scaleViewModel.postAction(OnFlingEndAction())
            } else {
                flingScrollX = scrollX
                flingScrollY = scrollY
                postDelayed(flingEndCheck, 50)
            }
        }
    }

    // Periodically remembers the last touch position while a finger is down.
    private val touchTask: Runnable by lazy {
        Runnable {
            // The previous values lag the live touch by up to one 50 ms tick; the loop runs from
            // touch down until `onTouchUp` removes it.
            prevTouchX = touchX
            prevTouchY = touchY
            postDelayed(touchTask, 50)
        }
    }

    init {
        // Listeners and the client are installed before any URL loads, and the "Native" interface
        // is added before the page load that `loadOnLayout` triggers later.
        loadOnLayout()
        setupWebViewClient()
        setupTouchListener()

        enableDebugging()

        observeState()

        addJavascriptInterface(JSInterface(this), "Native")
        SnowballJsInterface.attach(this)
        configureWebView()
    }

    private fun loadOnLayout() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var laidOut = false
            // The first layout pins the height to the parent's current pixel height. The next
            // layout restores MATCH_PARENT, starts loading the editor page with the current
            // language (plus "&bq" when a restart is pending), and removes the listener so the
            // load happens once.
            override fun onGlobalLayout() {
                if (!laidOut) {
                    laidOut = true
                    layoutParams.height = (parent as View).height
                    layoutParams = layoutParams
                } else if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams = layoutParams
                    loadAssetUrl("editor/index.html?lang=${LocaleUtils.getLanguageCode()}" + if (RecreateFlags.restartPending) "&bq" else "")
                    logger.debug("Start loading url.")
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    // Enables remote WebView debugging for debuggable builds.
    private fun enableDebugging() {
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    private fun exec(action: JsAction) {
        // Actions arriving before page load are discarded, not retried. The callback sends the
        // script the action produces to the page, ignoring its result, and argument errors from
        // `perform` are recorded instead of thrown.
        if (!pageLoaded) return
        action.setCallback {
            evaluateJavascript(it) {}
        }
        try {
            action.perform(context)
        } catch (e: IllegalArgumentException) {
            CrashHandler.recordException(e)
        }
    }

    private fun execSnowball(script: String) {
        if (!pageLoaded) return
        evaluateJavascript(script, null)
    }

    /**
     * Zooms so the tapped element fits the visible area: the view height minus `cachedIndex`, by
     * the view width. The smaller axis ratio wins, e.g. xScale 2.0 and yScale 1.5 give
     * zoomBy(1.5).
     */
    private fun fitMap(param: OnDbTapSvg.Param) {
        animating = true
        val height = viewHeight - scaleViewModel.cachedIndex
        val xScale = scaleViewModel.toScaledValue(viewWidth) / param.width
        val yScale = scaleViewModel.toScaledValue(height) / param.height
        zoomBy(min(xScale, yScale))
        // Scrolling waits 200 ms so the zoom has applied before the element's sizes are converted
        // with the new cache scale.
        postDelayed({
            var scrollX = scaleViewModel.toCacheIntSize(param.scrollX)
            var scrollY = scaleViewModel.toCacheIntSize(param.scrollY) - if (editorViewModel.fitToWidth.isTrue) 0 else scaleViewModel.cachedIndex
            // The element is centred on the axis that did not limit the fit. When the zoom level
            // is below 0.21 or above 1.99, the limiting axis is centred as well.
            if (xScale < yScale) {
                scrollY -= (height - scaleViewModel.toCacheIntSize(param.height)) / 2
                if (scaleViewModel.zoomLevel.value!! < 0.21 || scaleViewModel.zoomLevel.value!! > 1.99) {
                    scrollX -= (viewWidth - scaleViewModel.toCacheIntSize(param.width)) / 2
                }
            } else {
                scrollX -= (viewWidth - scaleViewModel.toCacheIntSize(param.width)) / 2
                if (scaleViewModel.zoomLevel.value!! < 0.21 || scaleViewModel.zoomLevel.value!! > 1.99) {
                    scrollY -= (height - scaleViewModel.toCacheIntSize(param.height)) / 2
                }
            }
            // A zero-length animator applies both scroll values together and clears `animating` in
            // its end callback.
            ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofInt("scrollX", scrollX),
                PropertyValuesHolder.ofInt("scrollY", scrollY)
            ).setDuration(0).run {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        animating = false
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationStart(animator: Animator) {}
                })
                start()
            }
        }, 200)
    }

    private fun preparePrint(param: PrintParam) {
        shareViewModel.shareType = param.type
        // Scale is reset before the prepare command goes out. The print itself starts only later,
        // when `printSize` emits and `startPrint` runs.
        scaleViewModel.resetScale()
        // A thumbnail is prepared from the first valid sheet; any other share type uses the
        // current sheet.
        if (param.type == ShareType.THUMBNAIL) {
            scaleViewModel.postAction(
                PreparePrintThumbnailCommand(
                    documentViewModel.sheetsLive.value!!.firstValidIndex,
                    param.withWatermark
                )
            )
        } else {
            scaleViewModel.postAction(
                PreparePrintShareCommand(
                    param.type,
                    documentViewModel.currentIndex,
                    param.withWatermark
                )
            )
        }
    }

    private fun releaseMultiTouch() {
        multiTouch = false
        editorViewModel.resetCenter()
        // After 200 ms this triggers a one-pixel scroll so `onScrollChanged` reports the settled
        // position after pinching.
        postDelayed({ nudgeScroll() }, 200)
    }

    private fun nudgeScroll() {
        // This is View.scrollBy(Int, Int), not the Point overload below; it moves immediately
        // without animation.
        scrollBy(0, 1)
    }

    /**
     * Runs in two 200 ms steps: clean up the print, then zoom by target over current (e.g. 2.0 /
     * 1.0 gives zoomBy(2.0)), then refocus the centre and clear `animating`.
     */
    private fun recoverAfterPrint(scale: Float) {
        animating = true
        scaleViewModel.postAction(CleanPrintCommand())
        postDelayed({
            zoomBy(scale / scaleViewModel.scale)
            postDelayed({
                scaleViewModel.postAction(FocusCenterCommand())
                animating = false
            }, 200)
        }, 200)
    }

    private fun scrollBy(point: Point) {
        // The point is in page units and is converted to cache pixels; the move is animated
        // relative to the current scroll over 100 ms.
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofInt("scrollX", scrollX + scaleViewModel.toCacheIntSize(point.x)),
            PropertyValuesHolder.ofInt("scrollY", scrollY + scaleViewModel.toCacheIntSize(point.y))
        ).setDuration(100).start()
    }

    private fun setupWebViewClient() {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                logger.debug("Finished to load url.")
                // Set before the observers are registered, so the `InitCommand` from the first
                // source emission is not dropped by `exec`.
                pageLoaded = true
                observe(documentViewModel.sourceJson) {
                    scaleViewModel.postAction(InitCommand(it))
                    // Sheets are updated only when the parsed source contains them; a null list
                    // skips the update.
                    documentViewModel.updateSheets(SourceData.fromJson(it).sheets ?: return@observe)
                }
                observe(documentViewModel.sourceText) {
                    scaleViewModel.postAction(ImportMarkdownCommand(it))
                }
            }

            override fun onScaleChanged(webView: WebView?, scaleBefore: Float, scaleAfter: Float) {
                super.onScaleChanged(webView, scaleBefore, scaleAfter)
                // Zoom level is the WebView scale divided by density, e.g. scaleAfter 3.0 at
                // density 2.0 gives 1.5. The raw scale and the zoom level are stored separately.
                val scale = scaleAfter / viewDensity
                scaleViewModel.setScale(scaleAfter)
                scaleViewModel.zoomLevel.value = scale
                scaleViewModel.postAction(SetDeviceScaleCommand(scale))
            }
        }
    }

    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        // Returning false from every path lets the WebView still handle the event itself for
        // scrolling and pinch zoom.
        performClick()
        // Multi-touch is released as soon as fewer than two pointers remain, before the
        // single-pointer handling below.
        if (multiTouch && event.pointerCount < 2) {
            releaseMultiTouch()
        }
        if (event.pointerCount == 1) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> onTouchDown(event.x, event.y)
                MotionEvent.ACTION_UP -> onTouchUp()
                MotionEvent.ACTION_MOVE -> recordTouch(event.x, event.y)
                MotionEvent.ACTION_CANCEL -> onTouchUp()
                else -> {
                    return false
                }
            }
        } else if (event.pointerCount >= 2) {
            onMultiTouch(event)
        }
        return false
    }

    private fun onMultiTouch(event: MotionEvent) {
        // The flag is set even in the early-return states, so lifting a finger still runs
        // `releaseMultiTouch` there.
        multiTouch = true
        val state = uiStateViewModel.currentState()
        if (state is BeforeFirstRender || state is SwitchingSheet)
            return

        onPointerDown(event)
    }

    private fun startPrint(size: PrintSize) {
        // A WebView without printing (no adapter) fails the print the way a failed print does.
        val printAdapter = createPrintDocumentAdapter("FenbeVo pdf") ?: return shareViewModel.setMessage("Printing is not available.")
        val source = documentViewModel.source().file()
        // The density is rounded to an integer and passed to the printer as the dpi value.
        val dpi = viewDensity.roundToInt()
        val pdfPrinter =
            PdfPrinter(PdfPrintAttributes(size, printAdapter, source, dpi)).apply {
                setCallback(object : PdfPrinter.Callback {
                    override fun onCancel() {
                        logger.debug("Cancelled to print pdf.")
                        // A cancelled print restores the scale saved by `resetScale` in
                        // `preparePrint`.
                        scaleViewModel.restoreScale()
                    }

                    override fun onBitmap(bitmap: Bitmap) {
                        shareViewModel.setBitmap(bitmap)
                    }

                    override fun onError(msg: String) {
                        shareViewModel.setMessage(msg)
                    }
                })
            }
        try {
            // Exceptions thrown by the printer are shown to the user as share messages instead of
            // propagating.
            pdfPrinter.print(shareViewModel.shareType, shareViewModel.cancellationSignal)
        } catch (e: Exception) {
            shareViewModel.setMessage("Error on calling pdfPrint.print(): ${e.message}")
        }
    }

    private fun observeState() {
        // Every stream is bound to this view as owner, so handlers run on the view's thread and
        // can touch the WebView directly.
        observe(snowballViewModel.scripts, this::execSnowball)
        with(scaleViewModel) {
            observe(actions, this@EditorWebView::exec)
            observe(pointLive) { scrollBy(it) }
            observe(recoveryScale, this@EditorWebView::recoverAfterPrint)
            observe(tapParams, this@EditorWebView::fitMap)
            observe(zoomLive) { zoomBy(it) }
        }
        with(shareViewModel) {
            observe(printParams, this@EditorWebView::preparePrint)
            observe(printSize, this@EditorWebView::startPrint)
        }
        observe(backgroundViewModel.backgroundColor, this@EditorWebView::updateBg)
    }

    private fun onTouchUp() {
        flingScrollX = scrollX
        flingScrollY = scrollY
        postDelayed(flingEndCheck, 50)
        removeCallbacks(touchTask)
    }

    private fun recordTouch(x: Float, y: Float) {
        touchX = x
        touchY = y
    }

    private fun onTouchDown(x: Float, y: Float) {
        removeCallbacks(flingEndCheck)
        touchX = x
        touchY = y
        postDelayed(touchTask, 50)
    }

    private fun onPointerDown(event: MotionEvent) {
        if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_POINTER_DOWN) {
            // The first two pointers' coordinates are summed per axis and posted only on
            // ACTION_POINTER_DOWN.
            val x = event.getX(0) + event.getX(1)
            val y = event.getY(0) + event.getY(1)
            editorViewModel.postCenter(x.toInt(), y.toInt())
        }
    }

    private fun setupTouchListener() {
        setOnTouchListener { view, event -> handleTouch(view, event) }
    }

    private fun zoomBy(zoom: Zoom) {
        when (zoom) {
            Zoom.IN -> zoomIn()
            Zoom.OUT -> zoomOut()
            // INIT zooms back to a scale equal to the density, i.e. zoom level 1. For example,
            // density 2.75 at scale 5.5 gives zoomBy(0.5).
            Zoom.INIT -> zoomBy(viewDensity / scaleViewModel.scale)
            else -> {}
        }
    }

    private fun updateBg(i: Int) = setBackgroundColor(i)

    // The editor and the states read the web view's (the canvas's) size from its view model.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The height is written to both `height` and `canvasHeight`.
        scaleViewModel.height = h
        scaleViewModel.canvasWidth = w
        scaleViewModel.canvasHeight = h
    }

    override fun onDetachedFromWindow() {
        logger.debug("Detached from window.")
        super.onDetachedFromWindow()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scaleViewModel.postAction(OnScrollCommand(l, t))
        scrollViewModel.refresh()
        if (!scrolling) {
            scrollEndX = scrollX
            scrollEndY = scrollY
            // Only the first change of a burst arms the polling; later changes just move the
            // position that `scrollEndCheck` compares against.
            postDelayed(scrollEndCheck, 35)
            scrolling = true
        }
        // The offset is old minus new, so scrolling 10 px right posts -10 for x.
        scaleViewModel.postOffset(oldl - l, oldt - t)
    }

    companion object
}
