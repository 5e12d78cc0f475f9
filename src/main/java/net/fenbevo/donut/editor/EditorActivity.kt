/*
 * Hosts the editor screen for one document whose URI arrives as the intent data, with creation,
 * third-party and markdown-import flags passed as extras by the companion's starters. Opening is
 * driven by the sticky compress-work subscription made in loadData. When there is no compress
 * work, or it succeeds, while the state is still BeforeFirstRender, fileOpener either asks for a
 * password and waits on decrypt work, or waits on decompress work. Both paths end in prepareData.
 * Requested UI states reach switchTo, which switches the old state out, switches the new one in
 * and commits it. Mapped key presses and menu items go to editorVm.dispatch, and UserActions
 * emitted on its userAction stream are run by dispatch.
 */
package net.fenbevo.donut.editor

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import net.fenbevo.donut.R
import androidx.appcompat.view.menu.MenuBuilder
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.WorkInfo
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.Orientation
import app.model.Password
import net.fenbevo.donut.document.worker.Decrypt
import editor.actions.InsertImageAction
import editor.actions.QuitAction
import net.fenbevo.donut.editor.actions.user.RecenterAction
import editor.actions.ToggleOutlinerEditorAction
import net.fenbevo.donut.editor.actions.user.UserAction
import net.fenbevo.donut.editor.actions.user.exec
import net.fenbevo.donut.editor.actions.user.name
import net.fenbevo.donut.editor.model.enums.ShareType
import net.fenbevo.donut.editor.states.BeforeFirstRender
import net.fenbevo.donut.editor.states.FailedToOpen
import net.fenbevo.donut.editor.states.FirstRendered
import net.fenbevo.donut.editor.states.LeavingEditorActivity
import net.fenbevo.donut.editor.states.OnPrepareOptionsMenu
import net.fenbevo.donut.editor.states.PreparingSharedFile
import net.fenbevo.donut.editor.states.PreparingToQuit
import net.fenbevo.donut.editor.states.ShowingCipherView
import net.fenbevo.donut.editor.states.ShowingMathJaxPanel
import net.fenbevo.donut.editor.states.ShowingMore
import net.fenbevo.donut.editor.states.ShowingNotePanel
import net.fenbevo.donut.editor.states.ShowingSearch
import net.fenbevo.donut.editor.states.ShowingShareActivity
import net.fenbevo.donut.editor.states.ShowingSharePanel
import net.fenbevo.donut.editor.states.ShowingSheet
import net.fenbevo.donut.editor.states.SwitchingSheet
import net.fenbevo.donut.editor.states.UIState
import net.fenbevo.donut.editor.webview.ClipboardWatcher
import net.fenbevo.donut.editor.webview.EditorWebView
import app.base.BaseActivity
import app.base.KeyboardHeightWatcher
import app.base.OnceRunner
import app.base.workManager
import app.common.AnalyticsEvent
import app.common.AppPreferences
import app.common.CrashHandler
import app.common.density
import app.common.pxToDp
import app.common.showError
import app.common.showMessage
import app.common.showToast
import app.common.subscribe
import app.common.subscribeSticky
import app.common.topInsetDp
import app.common.errors.FileOpenException
import app.exceptions.WrongPasswordException
import app.common.exts.applyInsets
import app.common.exts.applyTopInset
import app.common.exts.displayName
import app.common.exts.dispose
import app.common.exts.dpToPx
import app.common.exts.hideKeyboard
import app.common.exts.isTrue
import app.common.exts.refresh
import app.common.exts.setActive
import app.common.exts.tryBrowse
import app.editor.cipher.passwordDialog
import app.editor.command.ChangeLinkCommand
import app.editor.command.SetCanvasMarginCommand
import app.editor.command.SetSoftKeyboardHeightCommand
import app.editor.contract.ContextAware
import app.editor.contract.Shortcuts
import app.editor.vm.canvasVm
import app.editor.vm.cipherVm
import app.editor.vm.compressWorkInfo
import app.editor.vm.decryptWorkInfo
import app.editor.vm.sourceDataError
import app.editor.vm.contextMenuVm
import app.editor.vm.documentVm
import app.editor.vm.editorVm
import app.editor.vm.keyboardVm
import app.editor.vm.outlinerVm
import app.editor.vm.popupVm
import app.editor.vm.backgroundStore
import app.editor.vm.shareVm
import app.editor.vm.shortcutVm
import app.editor.vm.uiStateVm
import app.editor.vm.webViewVm
import app.editor.vm.webVm
import app.service.AppEnvironment
import app.ui.LoadingOverlay
import app.ui.binding3.BottomEditorBinding
import java.util.concurrent.atomic.AtomicBoolean

class EditorActivity : BaseActivity() {
    companion object {
        /**
         * Starts the editor on an existing document (isCreating false); isFromThird defaults to
         * false.
         */
        fun open(
            context: Context,
            uri: Uri,
            isFromThird: Boolean = false
        ) {
            start(context, uri, false, isFromThird)
        }

        /**
         * Starts the editor on a new document with no markdown to import.
         */
        fun create(context: Context, uri: Uri) {
            start(context, uri, true, false)
        }

        /** Opens a map that was just created (the document manager's new map). */
        fun start(context: Context, uri: Uri) = create(context, uri)

        /**
         * Opens an existing map. From an activity the editor is started for a result, with a request
         * code that the opener's result handling leaves alone; any other context just starts it.
         */
        fun startForResult(context: Context, uri: Uri) {
            // A non-activity context cannot receive a result, so it falls back to open, which only
            // calls startActivity.
            val activity = context as? android.app.Activity ?: return open(context, uri)
            // Carries the same extras as start except markdownToImport, so getStringExtra returns
            // null later and prepareData loads source data instead of importing.
            val intent = Intent(activity, EditorActivity::class.java).apply {
                data = uri
                putExtra("isCreating", false)
                putExtra("isFromThird", false)
            }
            activity.startActivityForResult(intent, REQUEST_EDIT)
        }

        /** The request code of startForResult. */
        const val REQUEST_EDIT = 0x4544

        /**
         * Starts as a new document and carries the markdown text, which prepareData imports in
         * place of loading source data.
         */
        fun importMarkdown(
            context: Context,
            uri: Uri,
            mdString: String
        ) {
            start(context, uri, true, false, mdString)
        }

        private fun start(
            context: Context,
            uri: Uri,
            isCreating: Boolean,
            isFromThird: Boolean,
            markdownToImport: String? = null
        ) {
            // These extra keys are the ones read back in loadData and prepareData; renaming one
            // side silently yields defaults on the other. markdownToImport is put even when it is
            // null.
            val intent = Intent(context, EditorActivity::class.java).apply {
                data = uri
                putExtra("isCreating", isCreating)
                putExtra("isFromThird", isFromThird)
                putExtra("markdownToImport", markdownToImport)
            }
            context.startActivity(intent)
        }
    }

    private var webView: EditorWebView? = null
    private lateinit var binding: BottomEditorBinding
    /**
     * Lazy, so toggleIntervalSave posts and removes the very same Runnable instance. A tick skips
     * saving while a save is already running. It passes the quit flag when the state is
     * PreparingToQuit, and it always asks editorVm to restart the interval, even on a skipped
     * tick.
     */
    private val intervalSaveRunnable: Runnable by lazy {
        Runnable {
            if (!documentVm.isSaving) {
                logger.debug("Start interval save worker.")
                documentVm.save(uiStateVm.current is PreparingToQuit)
            }
            editorVm.restartIntervalSave()
        }
    }
    /**
     * Blocking overlay shown and hidden by toggleProgress, created only on first use.
     */
    private val loadingOverlay: LoadingOverlay by lazy { LoadingOverlay(this).apply { setBlocking(true) } }
    private val keyboardWatcher by lazy { KeyboardHeightWatcher(this) }
    /**
     * Created during construction, so it posts to the main thread's looper; switchTo also hands it
     * to every state.
     */
    private val handler = Handler()
    /**
     * Starts true and is flipped once by compareAndSet in observe, so the second group of
     * subscriptions is made only on the first isWebViewReady emission.
     */
    private val keyboardWatchStarted = AtomicBoolean(true)
    /**
     * Started when FirstRendered is switched in, poked on every resume and stopped in onDestroy.
     */
    private val clipboardWatcher = ClipboardWatcher(this)

    /**
     * setCreating must run before backgroundStore reads documentVm.isNew. The sticky compress-work
     * subscription is what eventually triggers opening the file, through onCompressInfoChanged.
     */
    override fun loadData() {
        documentVm.setCreating(intent.getBooleanExtra("isCreating", false))
        backgroundStore.setNew(documentVm.isNew)
        editorVm.setFromThird(intent.getBooleanExtra("isFromThird", false))
        subscribeSticky(documentVm.compressWorkInfo, ::onCompressInfoChanged)
    }

    /**
     * The navigation icon requests a quit, a tap on the toolbar itself recenters the canvas, and
     * the outliner button asks for the opposite of the outliner's current open state.
     */
    override fun setListeners(): Unit = binding.toolbar.run {
        setSupportActionBar(this)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        applyTopInset()
        setNavigationOnClickListener {
            editorVm.dispatch(QuitAction())
        }
        setOnClickListener {
            editorVm.dispatch(RecenterAction())
        }
        binding.outlinerButton.setOnClickListener {
            editorVm.dispatch(ToggleOutlinerEditorAction(!outlinerVm.isOpened.isTrue))
        }
    }

    /**
     * Adds the web view first, then registers the soft keyboard listener that scrolls it.
     */
    override fun initViews() {
        initWebView()
        onGlobalLayout()
        binding.container.requestFocus()
    }

    /**
     * binding is lateinit and only assigned here, so any member touching it must run after setUp.
     * The progress overlay is shown until opening finishes.
     */
    override fun setUp() {
        binding = BottomEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.container.applyInsets()
        observe()
        editorVm.setProgressVisible(true)
        // Posted so orientation and toolbar visibility are applied on a later main-loop pass, once
        // the content view is set. The refresh re-delivers isToolbarShown to toggleToolbar.
        handler.post {
            updateOrientation(resources.configuration)
            editorVm.isToolbarShown.refresh()
        }
    }

    // Without a hardware keyboard only the back key is matched against shortcuts; tab is always consumed.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        if ((resources.configuration.keyboard == Configuration.KEYBOARD_NOKEYS && event.keyCode != KeyEvent.KEYCODE_BACK || !handleKeyEvent(event)) && event.keyCode != KeyEvent.KEYCODE_TAB) {
            super.dispatchKeyEvent(event)
        } else {
            true
        }

    /**
     * Run from onCompressInfoChanged while the state is still BeforeFirstRender. Encrypted files
     * go through the password dialog. Others wait on decompress work: success runs prepareData,
     * and failure switches to FailedToOpen.
     */
    private val fileOpener = OnceRunner {
        if (documentVm.file.isEncrypted) {
            logger.debug("Try to open encrypted file.")
            // Sends the cipher open count as the event's text value.
            AnalyticsEvent.CIPHER_OPEN.track(AppEnvironment.cipherOpenCount().toString())
            showPasswordDialog(documentVm.file.passwordHint)
        } else {
            subscribe(documentVm.decompressWorkInfo) { data ->
                onSourceData(data, ::prepareData, { showOpenFailed("decompress") })
            }
        }
    }

    /**
     * The waiting flag is cleared for every result, cancelled ones included. Only RESULT_OK
     * results go further, and each one, whatever its request code, becomes an InsertImageAction
     * that receives that code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        editorVm.setWaitingForResult(false)
        if (resultCode != RESULT_OK) return
        val action: UserAction = InsertImageAction(requestCode, data)
        editorVm.dispatch(action)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Nothing is rendered yet, or opening failed, so there is no context menu to dismiss and
        // no canvas to recenter. The recenter waits 400 ms after the change.
        if (uiStateVm.current !is FailedToOpen && uiStateVm.current !is BeforeFirstRender) {
            handler.post {
                contextMenuVm.dismiss()
            }
            handler.postDelayed({
                editorVm.dispatch(RecenterAction())
            }, 400)
        }
        AnalyticsEvent.EDITOR_ORIENTATION.track(if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait")
        // The orientation is recorded for every change, whatever the UI state.
        updateOrientation(newConfig)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        (menu as? MenuBuilder)?.setOptionalIconsVisible(true)
        binding.toolbar.inflateMenu(R.menu.editor)
        // Each emitted action name updates the checked state of every menu item bound to it. The
        // subscription is made before refresh, so any change refresh causes is already observed.
        subscribe(shortcutVm.changedAction) { name ->
            setCheckedState(menu, name)
        }
        shortcutVm.refresh()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The listener is cleared first, so keyboard callbacks no longer reach binding or the web
        // view during teardown.
        keyboardWatcher.setListener(null)
        editorVm.release()
        binding.container.removeAllViews()
        clipboardWatcher.stopWatching()
        super.onDestroy()
        // The web view is disposed only after super.onDestroy and then nulled, so scrollEditorBy's
        // null check skips it afterwards.
        webView?.dispose()
        webView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The context menu is dismissed for every item, and only ids present in menuActions
        // dispatch an action; all items still go on to super.
        contextMenuVm.dismiss()
        if (shortcutVm.menuActions.containsKey(item.itemId)) {
            editorVm.dispatch(shortcutVm.menuActions.getValue(item.itemId))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        // Pairs with onPrepareOptionsMenu: closing the menu panel returns from the
        // OnPrepareOptionsMenu state it pushed.
        if (uiStateVm.current is OnPrepareOptionsMenu) {
            uiStateVm.back()
        }
        super.onPanelClosed(featureId, menu)
    }

    override fun onPause() {
        super.onPause()
        // Saves without the quit flag unless a save is already in progress.
        if (!documentVm.isSaving) {
            documentVm.save()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val state = uiStateVm.current
        // The menu state is not entered before the first render or while a sheet is switching.
        if (state !is BeforeFirstRender && state !is SwitchingSheet) {
            uiStateVm.changeTo(OnPrepareOptionsMenu())
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Posted, so orientation and clipboard contents are re-read after resume, since either may
        // have changed while the activity was hidden.
        handler.post {
            updateOrientation(resources.configuration)
            clipboardWatcher.onPrimaryClipChanged()
        }
        // Coming back from the share activity returns to the share panel.
        if (uiStateVm.current is ShowingShareActivity) {
            uiStateVm.changeTo(ShowingSharePanel())
        }
    }

    private fun handleKeyEvent(event: KeyEvent): Boolean {
        // A mapped key is consumed on both down and up, but the action is dispatched only on down,
        // so one press runs one action and super never sees half the pair.
        val action = getActionForKeyCode(event) ?: return false
        if (event.action == KeyEvent.ACTION_DOWN) {
            editorVm.dispatch(action)
        }
        return true
    }

    // Picks the shortcut table that matches the current editing context.
    private fun getActionForKeyCode(event: KeyEvent): UserAction? {
        // The first matching branch picks the table. A key in the global table wins even while the
        // outliner is open, and the listed panel states fall through to the panel table. Only the
        // chosen table is searched, so a key it lacks gives null even if another table maps it.
        // The selected table is built from the event, the others are indexed by key.
        val shortcuts = Shortcuts
        val key = shortcuts.keyOf(event)
        val map = when {
            shortcuts.global[key] != null -> shortcuts.global
            outlinerVm.isOpened.isTrue -> shortcuts.outliner
            uiStateVm.isEditing -> shortcuts.editing
            uiStateVm.current !is ShowingSearch && uiStateVm.current !is ShowingCipherView &&
                uiStateVm.current !is ShowingMathJaxPanel && uiStateVm.current !is ShowingNotePanel &&
                uiStateVm.current !is ShowingSharePanel && uiStateVm.current !is PreparingSharedFile ->
                if (editorVm.isSelected.isTrue) shortcuts.selected(event) else shortcuts.common
            else -> shortcuts.panel
        }
        return map[key]
    }

    private fun initWebView() {
        val view = EditorWebView(this)
        binding.container.let {
            // Index 0 keeps the web view beneath the container's other children; -1 is
            // MATCH_PARENT for both width and height.
            it.addView(
                view,
                0,
                ConstraintLayout.LayoutParams(
                    -1,
                    -1
                )
            )
        }
        webView = view
    }

    private fun onGlobalLayout() {
        keyboardWatcher.setListener(object : KeyboardHeightWatcher.KeyboardListener {
            // Extra scroll applied when the keyboard opened; on later height changes it is shifted
            // only while it is positive.
            private var scrollY = 0

            // The bottom bar is lifted by the keyboard height. The web page gets that height in
            // dp, truncated: for example, 840 px at density 2.625 gives 320.
            override fun onOpening(height: Int) {
                logger.info("Soft keyboard opened, height: $height.")
                layoutBottomBar(height)
                scrollToShowEditCursor(height)
                webVm.execute(SetSoftKeyboardHeightCommand((height / density).toInt()))
            }

            override fun onHeightChanged(oldHeight: Int, newHeight: Int) {
                logger.info("Soft keyboard height changed from: $oldHeight, to: $newHeight.")
                layoutBottomBar(newHeight)
                // The editor scrolls by the signed change: going from 600 to 700 px scrolls down
                // 100, and going back scrolls up 100.
                val diff = newHeight - oldHeight
                scrollEditorBy(diff)
                scrollY += if (scrollY > 0) diff else 0
                webVm.execute(SetSoftKeyboardHeightCommand((newHeight / density).toInt()))
            }

            override fun onClosed() {
                logger.info("Soft keyboard closed.")
                // The bottom margin and the height sent to the page both return to zero.
                layoutBottomBar(0)
                webVm.execute(SetSoftKeyboardHeightCommand(0))
            }

            private fun layoutBottomBar(newHeight: Int) = try {
                binding.bottomBar.run {
                    // The cast assumes bottomBar sits in a ConstraintLayout. Only an
                    // IllegalStateException from the layout update is caught and logged.
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomMargin = newHeight
                    }
                }
            } catch (e: IllegalStateException) {
                logger.error("Failed to layout bottom bar", e)
            }

            // Reserves the keyboard plus four bottom-bar heights and subtracts the room between
            // the container and webViewVm.height. For example, keyboard 800 and bar 50 give 1000;
            // container 1800 minus height 1000 leaves 800; scrollY is 200, plus 10 dp, scrolled
            // 100 ms later. A result of zero or less scrolls nothing.
            private fun scrollToShowEditCursor(keyboardHeight: Int) {
                val bottomBarSpace = binding.bottomBar.height * 4
                val bottomToolKeyboardHeight = (keyboardHeight + bottomBarSpace)
                val containerHeight = binding.container.height
                val webViewHeight = webViewVm.height
                scrollY = bottomToolKeyboardHeight - (containerHeight - webViewHeight)
                if (scrollY > 0) {
                    scrollY += dpToPx(10f).toInt()
                    Handler().postDelayed({ scrollEditorBy(scrollY) }, 100)
                }
            }

            private fun scrollEditorBy(toScroll: Int) {
                // Animates the view's scrollY property from its current value over 200 ms; a
                // negative amount scrolls up, and nothing happens while webView is null.
                webView
                    ?.run {
                        ObjectAnimator
                            .ofInt(this, "scrollY", this.scrollY + toScroll)
                            .setDuration(200)
                            .start()
                    }
            }
        })
    }

    private fun observe() {
        // Called from setUp after binding exists. These first subscriptions are made right away;
        // the rest wait for the web view.
        subscribe(uiStateVm.requestedState, ::switchTo)
        editorVm.let { vm ->
            subscribe(vm.userAction, ::dispatch)
            subscribe(vm.isShowingProgress, ::toggleProgress)
            subscribe(vm.isBottomOnly, ::updateByIsBottomOnly)
            subscribe(vm.isToolbarShown, ::toggleToolbar)
        }
        // The block runs on any first emission of isWebViewReady, whatever its value; later
        // emissions return early because the flag is already false.
        subscribe(editorVm.isWebViewReady) {
            if (!keyboardWatchStarted.compareAndSet(true, false)) {
                return@subscribe
            }
            val vm = editorVm
            // Instantiates the named class through its Context constructor and lays it over the
            // content at full size. The class must be a View with such a constructor, or
            // reflection throws.
            subscribe(vm.contentViewClass) { className ->
                val view = Class.forName(className).kotlin.java
                    .getDeclaredConstructor(Context::class.java)
                    .newInstance(this@EditorActivity) as View
                addContentView(view, ViewGroup.LayoutParams(-1, -1))
            }
            subscribe(vm.isIntervalSaveOn, ::toggleIntervalSave)
            subscribe(vm.link, ::browseLink)
            subscribe(vm.isSelected, ::updateByIsSelected)
            subscribe(vm.isScaleTipShown, ::toggleScaleTip)
            subscribe(webVm.zoomLevel, ::updateScaleTip)
            subscribe(shareVm.printed, ::onPrinted)
            subscribe(shareVm.printFailed, ::onPrintFailed)
            // Both editing and typing drive the same watcher, so whichever emits last decides
            // whether it is scheduled or cancelled.
            subscribe(keyboardVm.isEditing, ::toggleKeyboardWatcher)
            subscribe(webViewVm.isTyping, ::toggleKeyboardWatcher)
            subscribe(cipherVm.password, ::updateByCipher)
            subscribe(cipherVm.isOpened, ::updateByCipherOpened)
            subscribe(outlinerVm.isOpened, ::updateOutlinerIsOpened)
        }
    }

    /**
     * Only the last WorkInfo counts; an empty list does nothing. SUCCEEDED runs onSuccess and then
     * prunes finished work records. FAILED hands the output data to onFalure. Every other state,
     * CANCELLED included, runs onRunning.
     */
    internal fun onSourceData(
        workInfo: List<WorkInfo>,
        onSuccess: () -> Unit,
        onFalure: (data: Data) -> Unit,
        onRunning: () -> Unit = { }
    ) {
        workInfo
            .lastOrNull()
            ?.apply {
                when (state) {
                    WorkInfo.State.SUCCEEDED -> {
                        onSuccess()
                        workManager().pruneWork()
                    }
                    WorkInfo.State.FAILED -> outputData.run {
                        onFalure(this)
                    }
                    else -> onRunning()
                }
            }
    }

    /**
     * Unlike onSourceData this reads the first element. A null or empty list while still
     * BeforeFirstRender opens the file directly.
     */
    private fun onCompressInfoChanged(list: List<WorkInfo>?) {
        val info = list?.firstOrNull()
        if (info != null) {
            when (info.state) {
                WorkInfo.State.SUCCEEDED -> {
                    documentVm.onSaved()
                    editorVm.setPendingChanges(0)
                    // A pending share takes priority over opening or quitting after a successful
                    // save.
                    if (editorVm.isShareAfterSave) {
                        editorVm.setShareAfterSave(false)
                        uiStateVm.changeTo(ShowingShareActivity())
                    } else {
                        val state = uiStateVm.current
                        if (state is BeforeFirstRender) {
                            // A save that finished before the first render is followed by opening
                            // the file.
                            fileOpener.run()
                        } else if (state is LeavingEditorActivity && documentVm.shouldQuitAfterSave) {
                            documentVm.resetQuitAfterSave()
                            finish()
                        }
                    }
                }
                WorkInfo.State.FAILED -> logger.warn("Failed to save file.")
                else -> Unit
            }
            // Prunes after any finished state: SUCCEEDED, FAILED or CANCELLED.
            if (info.state.isFinished) {
                workManager().pruneWork()
            }
        }
        if (info == null && uiStateVm.current is BeforeFirstRender) {
            fileOpener.run()
        }
    }

    /**
     * Reached after a successful decompress or decrypt. A markdown extra is imported instead of
     * loading source data; otherwise it waits for source-data work, loads it on success, and only
     * then starts listening for source-data errors.
     */
    private fun prepareData() {
        val markdown = intent.getStringExtra("markdownToImport")
        if (markdown != null) {
            documentVm.importMarkdown(markdown)
        } else {
            subscribe(documentVm.sourceDataWorkInfo) { info ->
                onSourceData(info, {
                    documentVm.loadSourceData()
                    subscribe(documentVm.sourceDataError) { e ->
                        showOpenFailed("get source data: ${e.message}")
                    }
                }, { showOpenFailed("handle source data") })
            }
        }
    }

    private fun showOpenFailed(reason: String) {
        // Requires the intent to carry a data URI, since its display name labels the error.
        val e = FileOpenException(intent.data!!.displayName())
        // The switch is posted, and the message falls back to the file name when it is null; the
        // reason is logged only at trace level.
        handler.post { uiStateVm.changeTo(FailedToOpen(e.message ?: e.fileName)) }
        logger.info(e.detail)
        logger.trace(reason)
    }

    private fun dispatch(action: UserAction) {
        // Actions that shortcutVm refuses are dropped silently. A failure is logged, shown when it
        // has a message and recorded, but never rethrown.
        if (shortcutVm.canExecute(action)) {
            try {
                action.exec(this)
            } catch (e: Exception) {
                logger.error("Failed to exec ${action.name}", e)
                e.message?.let { showMessage(it) }
                CrashHandler.recordException(e)
            }
        }
    }

    // Opens the link; when only the "http://" form opens, the stored link is updated to it.
    private fun browseLink(url: String) {
        try {
            if (!tryBrowse(url)) {
                val httpUrl = "http://$url"
                if (!tryBrowse(httpUrl)) {
                    showToast(R.string.invalid_url)
                } else {
                    webVm.execute(ChangeLinkCommand(httpUrl))
                }
            }
        } catch (e: Exception) {
            showToast(R.string.invalid_url)
        }
    }

    private fun onPrintDone(state: UIState) {
        // Tells the page that printing is over, whatever the share type.
        webVm.onPrintFinished()
        // A thumbnail print starts a save. When the share activity is the target, the switch is
        // deferred: onCompressInfoChanged enters ShowingShareActivity once the save succeeds. When
        // leaving without a requested quit, a preference marks quitting after the save.
        if (shareVm.shareType == ShareType.THUMBNAIL) {
            logger.info("Start save after update thumbnail.")
            documentVm.setNeedUpdateThumbnail(false)
            documentVm.save(uiStateVm.current is PreparingToQuit)
            if (state is ShowingShareActivity) {
                editorVm.setShareAfterSave(true)
                return
            }
            if (state is LeavingEditorActivity && !editorVm.isQuitRequested) {
                AppPreferences.putBoolean("isQuitAfterSave", true)
            }
        }
        uiStateVm.changeTo(state)
    }

    private fun onPrinted(bitmap: Bitmap?) {
        // Runs in documentVm's scope. THUMBNAIL and IMAGE require a non-null bitmap.
        documentVm.viewModelScope.launch {
            when (shareVm.shareType) {
                ShareType.THUMBNAIL -> documentVm.saveThumbnail(bitmap!!)
                ShareType.IMAGE -> documentVm.saveImage(bitmap!!)
                else -> Unit
            }
            val signal = shareVm.cancellationSignal
            // A cancelled print changes no state and leaves the bitmap unrecycled. Otherwise,
            // preparing a shared file leads to the share activity, a sheet stays as it is, and
            // anything else leads to leaving the editor.
            if (signal == null || !signal.isCanceled) {
                val state = uiStateVm.current
                onPrintDone(
                    when (state) {
                        is PreparingSharedFile -> ShowingShareActivity()
                        is ShowingSheet -> uiStateVm.current
                        else -> LeavingEditorActivity()
                    }
                )
                bitmap?.recycle()
            }
        }
    }

    private fun onPrintFailed(message: String) {
        // Outside file preparation the editor leaves. A thumbnail share goes on to the share
        // activity, and any other share returns to the share panel. The error is shown after the
        // switch.
        onPrintDone(
            when {
                uiStateVm.current !is PreparingSharedFile -> LeavingEditorActivity()
                shareVm.shareType == ShareType.THUMBNAIL -> ShowingShareActivity()
                else -> ShowingSharePanel()
            }
        )
        showError(message)
    }

    /**
     * Any value other than landscape, undefined included, counts as portrait.
     */
    private fun Configuration.getOrientation(): Orientation = when {
        orientation == Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
        else -> Orientation.PORTRAIT
    }

    private fun updateOrientation(configuration: Configuration) {
        editorVm.setOrientation(configuration.getOrientation())
    }

    private fun setCheckedState(menu: Menu, name: String) {
        // Several menu ids may map to the same action name; all are updated, and ids missing from
        // this menu are skipped.
        for ((id, action) in shortcutVm.menuActions) {
            if (action.name == name) {
                val item = menu.findItem(id) ?: continue
                item.setActive(shortcutVm.isChecked(name))
            }
        }
    }

    private fun switchTo(state: UIState) {
        // An open popup survives only into states that uiStateVm says keep it.
        if (popupVm.isShowing.isTrue && !uiStateVm.keepsPopup(state)) {
            popupVm.dismiss()
        }
        // The old state switches out before the new one switches in. The new state must implement
        // ContextAware. commit runs last, so uiStateVm.current still refers to the old state
        // during switchIn.
        uiStateVm.current.switchOut()
        (state as ContextAware).context = this
        state.handler = handler
        state.switchIn()
        uiStateVm.commit(state)
        // Clipboard watching begins only once the first render is reached.
        if (state is FirstRendered) {
            clipboardWatcher.startWatching()
        }
    }

    /**
     * Stores and commits the new password, then closes the cipher view model.
     */
    private fun setPasswordModel(password: Password) = password.run {
        documentVm.setPassword(this)
        documentVm.commitPassword()
        cipherVm.close()
    }

    // When the document already has a password, the old one must be entered before it changes.
    private fun updateByCipher(password: Password) {
        // Emissions are ignored unless the cipher view is open. A mismatched old password only
        // sets the error and keeps the current password.
        if (cipherVm.isOpened.isTrue) {
            if (documentVm.hasPassword) {
                if (cipherVm.oldPassword == documentVm.currentPassword.pwd) {
                    setPasswordModel(password)
                } else {
                    cipherVm.error.value = WrongPasswordException()
                }
            } else {
                setPasswordModel(password)
            }
        }
    }

    private fun updateByCipherOpened(isOpened: Boolean) {
        // Posted, and returns only if the current state is still the cipher view when the post
        // runs.
        handler.post {
            if (!isOpened && uiStateVm.current is ShowingCipherView) {
                uiStateVm.back()
            }
        }
    }

    private fun showPasswordDialog(hint: String) {
        // Confirming starts decrypt work with the entered password and hint; cancelling moves to
        // PreparingToQuit.
        val dialog = passwordDialog(
            hint,
            { pwd -> documentVm.decrypt(pwd, hint) },
            { uiStateVm.changeTo(PreparingToQuit()) }
        )
        subscribe(documentVm.decryptWorkInfo) { info ->
            onSourceData(info, {
                dialog.dismiss()
                prepareData()
            }, { data ->
                if (Decrypt.isWrongPwd(data)) {
                    dialog.dispatchKeyEvent(KeyEvent(1, 139))
                } else {
                    showOpenFailed("decrypt")
                }
            })
        }
    }

    private fun toggleIntervalSave(enabled: Boolean) = handler.run {
        if (enabled) {
            // The first interval save runs 60 000 ms, one minute, after enabling; disabling
            // removes any pending run.
            postDelayed(intervalSaveRunnable, 60000)
        } else {
            removeCallbacks(intervalSaveRunnable)
        }
    }

    /**
     * In multi-window mode the watcher is neither scheduled nor cancelled.
     */
    private fun toggleKeyboardWatcher(enabled: Boolean) = if (isInMultiWindowMode) Unit else when {
        enabled -> keyboardWatcher.scheduleDelayed()
        else -> keyboardWatcher.scheduleCancel()
    }

    private fun toggleProgress(show: Boolean) = when {
        // Text and cancelability are read from editorVm each time the overlay is shown.
        show -> loadingOverlay.show(editorVm.progressText, editorVm.progressCancelable)
        else -> loadingOverlay.hide()
    }

    private fun toggleScaleTip(show: Boolean) {
        val tip = binding.scaleTip
        // Centres the tip on the canvas: a canvas 1080 wide and a tip 200 wide give a left margin
        // of 440. Hiding leaves the margins as they were.
        if (show) {
            val params = tip.layoutParams as ConstraintLayout.LayoutParams
            params.leftMargin = (tip.canvasVm.canvasWidth - tip.width) / 2
            params.topMargin = (tip.canvasVm.canvasHeight - tip.height) / 2
            tip.layoutParams = params
        }
        tip.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun toggleToolbar(show: Boolean) {
        val bar = binding.toolbarContainer
        // Slides the toolbar up by its own height in 100 ms, and the context menu's top offset
        // follows: the toolbar height when shown, zero when hidden.
        ViewCompat.animate(bar).translationY(if (show) 0.0f else -bar.height.toFloat()).setDuration(100L).start()
        contextMenuVm.setTopOffset(if (show) binding.toolbar.height else 0)
    }

    /**
     * After resetting the panels, an open options menu is closed and the More state is left, then
     * the canvas margins are recomputed.
     */
    private fun updateByIsBottomOnly(isBottomOnly: Boolean) {
        if (isBottomOnly) {
            editorVm.showBottomOnly()
        } else {
            editorVm.resetBottomPanel()
        }
        if (uiStateVm.current is OnPrepareOptionsMenu) {
            closeOptionsMenu()
        }
        if (uiStateVm.current is ShowingMore) {
            uiStateVm.back()
        }
        updateCanvasMargin()
    }

    private fun updateByIsSelected(isSelected: Boolean) {
        // Only a new selection resets the bottom panel; a deselection changes nothing.
        if (isSelected) {
            editorVm.resetBottomPanel()
        }
    }

    private fun updateCanvasMargin() {
        // Posted to the bottom bar so its heights are read after layout. In bottom-only mode the
        // bar height comes from the bottom bar and the top margin is 0; otherwise the toolbar's
        // height is used. Margins are sent in dp after the top inset.
        binding.bottomBar.post {
            webVm.setBottomBarHeight(
                when {
                    editorVm.isBottomOnly.isTrue -> binding.bottomBar.layoutParams.height
                    else -> binding.toolbar.height
                }
            )
            webVm.execute(
                SetCanvasMarginCommand(
                    topInsetDp(),
                    when {
                        editorVm.isBottomOnly.isTrue -> 0
                        else -> pxToDp(binding.toolbar.height)
                    },
                    pxToDp(binding.bottomBar.layoutParams.height)
                )
            )
        }
    }

    private fun updateOutlinerIsOpened(isOpened: Boolean) {
        // Closing the outliner hides the keyboard. While it is open, the button shows a check and
        // every hideable menu item is hidden.
        if (!isOpened) {
            binding.container.hideKeyboard()
        }
        binding.outlinerButton.setImageResource(
            when {
                isOpened -> R.drawable.ic_check
                else -> R.drawable.ic_edit
            }
        )
        shortcutVm.hideableItems.keys.forEach {
            binding.toolbar.menu.findItem(it)?.isVisible = !isOpened
        }
    }

    private fun updateScaleTip(scale: Float) {
        // Below 0.21 shows MIN and above 1.99 shows MAX; otherwise the percentage is truncated, so
        // 1.234 shows 123% and exactly 0.21 shows 21%.
        binding.scaleTip.text = when {
            scale < 0.21 -> "MIN"
            scale > 1.99 -> "MAX"
            else ->
                "${(scale * 100).toInt()}%"
        }
    }
}
