/*
 * Hosts the mind-map editor: it inflates the layout, adds an EditorWebView to the container and,
 * in subscribeVms, connects view-model LiveData to the handlers in this class. Toolbar taps, menu
 * items and hardware keys are sent to editorVm as actions, come back through userActions and are
 * run by dispatch. UI state requests arrive through stateVm().states() and are applied by
 * switchTo. Opening a document runs from compressInfo through openFile, an optional password step,
 * decompression and loading, and ends in render. Saving happens on pause, one minute after each
 * auto-save signal, and in prepareStateSwitch while a thumbnail share is pending.
 */
package net.fenbevo.doughnut.editor

import account.Account
import actions.BackAction
import actions.ToggleOutlinerAction
import actions.ToggleRenameAction
import actions.ToolbarItemResult
import actions.UserAction
import analytics.EditorEvent
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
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
import androidx.appcompat.view.menu.MenuBuilder
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.WorkInfo
import common.ContextHolder
import common.Shortcuts
import content.ToolbarItemNull
import databinding.ActivityEditorBinding
import errors.OpenFileException
import errors.WrongPasswordException
import events.ToolbarItemInsets
import events.ToolbarItemLink
import events.ToolbarItemMargin
import kotlinx.coroutines.launch
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.model.enums.ShareType
import net.fenbevo.doughnut.editor.states.BeforeFirstRender
import net.fenbevo.doughnut.editor.states.FailedToOpen
import net.fenbevo.doughnut.editor.states.FirstRendered
import net.fenbevo.doughnut.editor.states.LeavingEditorActivity
import net.fenbevo.doughnut.editor.states.OnPrepareOptionsMenu
import net.fenbevo.doughnut.editor.states.PreparingSharedFile
import net.fenbevo.doughnut.editor.states.PreparingToQuit
import net.fenbevo.doughnut.editor.states.ShowingCipherView
import net.fenbevo.doughnut.editor.states.ShowingMathJaxPanel
import net.fenbevo.doughnut.editor.states.ShowingMore
import net.fenbevo.doughnut.editor.states.ShowingNotePanel
import net.fenbevo.doughnut.editor.states.ShowingSearch
import net.fenbevo.doughnut.editor.states.ShowingShareActivity
import net.fenbevo.doughnut.editor.states.ShowingSharePanel
import net.fenbevo.doughnut.editor.states.ShowingSheet
import net.fenbevo.doughnut.editor.states.SwitchingSheet
import net.fenbevo.doughnut.editor.states.UIState
import net.fenbevo.doughnut.editor.webview.ClipboardObserver
import net.fenbevo.doughnut.editor.webview.EditorWebView
import net.fenbevo.doughnut.ui.passwordDialog
import net.fenbevo.doughnut.ui.progress
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.ErrorReporter
import net.fenbevo.doughnut.util.Orientation
import net.fenbevo.doughnut.util.ScreenUtilsHolder
import net.fenbevo.doughnut.util.applyWindowInsets
import net.fenbevo.doughnut.util.density
import net.fenbevo.doughnut.util.destroyCompletely
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.dpToPx
import net.fenbevo.doughnut.util.fileName
import net.fenbevo.doughnut.util.fitStatusBar
import net.fenbevo.doughnut.util.hideKeyboard
import net.fenbevo.doughnut.util.isTrue
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.observeNullable
import net.fenbevo.doughnut.util.openUrl
import net.fenbevo.doughnut.util.pxToDp
import net.fenbevo.doughnut.util.renotify
import net.fenbevo.doughnut.util.setAvailable
import net.fenbevo.doughnut.util.statusBarHeight
import net.fenbevo.doughnut.util.toast
import net.fenbevo.doughnut.util.toastLong
import prefs.Preferences
import vm.cipherVm
import vm.contentVm
import vm.contextMenuVm
import vm.editorVm
import vm.menuVm
import vm.outlinerVm
import vm.popupVm
import vm.searchVm
import vm.selectionVm
import vm.shareVm
import vm.stateVm
import vm.viewportVm
import vm.webVm
import work.workManager
import java.util.concurrent.atomic.AtomicBoolean

class EditorActivity : BaseActivity() {
    /**
     * Assigned in setContentView; every method that touches the views relies on that having run
     * first, including the handlers registered in subscribeVms.
     */
    private lateinit var binding: ActivityEditorBinding

    /**
     * Nullable so onDestroy can drop the reference after destroying the view; the keyboard scroll
     * code skips animating when it is null.
     */
    private var webView: EditorWebView? = null

    // Interval save task, posted by scheduleAutoSave
    private val autoSaveTask by lazy {
        // A single lazily built instance, because removeCallbacks in scheduleAutoSave removes only
        // the exact Runnable object that was posted.
        Runnable {
            // No second save starts while one is running, but onIntervalSaved is still reported in
            // both cases.
            if (!contentVm().isSaving()) {
                logger.info("Start interval save worker.")
                contentVm().save(stateVm().current() is PreparingToQuit)
            }
            editorVm().onIntervalSaved()
        }
    }

    /**
     * Created on first use; toggleProgress takes its text and style from editorVm each time it
     * shows the dialog.
     */
    private val progressDialog by lazy {
        progress(true)
    }

    private val screenUtilsHolder by lazy {
        ScreenUtilsHolder(this)
    }

    /**
     * A Handler built without a Looper uses the looper of the constructing thread, so posts from
     * this class run on the main thread.
     */
    private val mainHandler = Handler()

    /**
     * Lets the nested observer block in subscribeVms run only once; compareAndSet turns it false
     * on the first isReady emission, and later emissions return early.
     */
    private val isFirstSubscription = AtomicBoolean(true)

    /**
     * Started in switchTo when a FirstRendered state arrives, polled in onResumeClipboardCheck and
     * stopped in onDestroy.
     */
    private val clipboardObserver = ClipboardObserver(this)

    /**
     * Any orientation other than landscape, including an undefined one, is reported as PORTRAIT.
     */
    private fun updateOrientation(config: Configuration) {
        val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        editorVm().setOrientation(
            if (isLandscape) {
                Orientation.LANDSCAPE
            } else {
                Orientation.PORTRAIT
            }
        )
    }

    /**
     * When the outliner closes, the keyboard is hidden first; the toggle icon then shows the other
     * mode, and map-only menu items are hidden while the outliner is open. Ids that are missing
     * from the toolbar menu are skipped.
     */
    private fun updateMapOutlineToggle(isOutlinerOpen: Boolean) {
        if (!isOutlinerOpen) {
            binding.container.hideKeyboard()
        }
        binding.outlinerButton.setImageResource(if (isOutlinerOpen) R.drawable.editor_open_map else R.drawable.editor_open_outline)
        menuVm().mapOnlyItems().keys.forEach { id ->
            val item = binding.toolbar.menu.findItem(id) ?: return@forEach
            item.isVisible = !isOutlinerOpen
        }
    }

    /**
     * Values below 0.21 show "MIN" and values above 1.99 show "MAX"; anything else is shown as a
     * percentage. For example 1.25 gives "125%" and 0.999 gives "99%", because toInt truncates.
     */
    private fun updateScaleText(scale: Float) {
        binding.scaleTip.text = scale.run {
            when {
                this < 0.21 -> "MIN"
                this > 1.99 -> "MAX"
                else -> "${(scale * 100).toInt()}%"
            }
        }
    }

    private fun openLink(link: String) {
        try {
            if (!openUrl(link)) {
                val uri = "http://$link"
                if (!openUrl(uri)) {
                    toast(R.string.editor_goto_link_failed)
                } else {
                    webVm().send(ToolbarItemLink(uri))
                }
            }
        } catch (e: Exception) {
            toast(R.string.editor_goto_link_failed)
        }
    }

    /**
     * A key is consumed when a shortcut matches and either a hardware keyboard is present or the
     * key is BACK. TAB is always consumed, even without a matching shortcut. Everything else goes
     * to the default dispatch, so without a hardware keyboard only BACK shortcuts are looked up.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val noHardKeyboard = this.resources.configuration.keyboard == Configuration.KEYBOARD_NOKEYS
        return (((!noHardKeyboard || event.keyCode == KeyEvent.KEYCODE_BACK) && handleKeyEvent(event)) || event.keyCode == KeyEvent.KEYCODE_TAB) || super.dispatchKeyEvent(event)
    }

    /**
     * Exactly one table is chosen, by priority: the common table if it holds the key, then the
     * outliner table if the outliner is showing, then the dialog table, then the editing or map
     * table for non-panel states, and the panel table otherwise. A key found only in a
     * lower-priority table is not matched.
     */
    private fun findShortcut(event: KeyEvent): UserAction? {
        val key = Shortcuts.keyOf(event)
        val shortcuts = when {
            Shortcuts.common()[key] != null -> Shortcuts.common()
            outlinerVm().isShowing().isTrue() -> Shortcuts.outliner()
            stateVm().isDialogShowing() -> Shortcuts.dialog()
            stateVm().current() !is ShowingSearch && stateVm().current() !is ShowingMathJaxPanel &&
                stateVm().current() !is ShowingNotePanel && stateVm().current() !is ShowingSharePanel &&
                stateVm().current() !is PreparingSharedFile ->
                if (editorVm().isEditing().isTrue()) Shortcuts.editing(event) else Shortcuts.map()
            else -> Shortcuts.panel()
        }
        return shortcuts[key]
    }

    /**
     * Returns true for both the down and up events of a matched key, so neither reaches the
     * system. The action is dispatched only on ACTION_UP, so one press runs it once and repeated
     * down events do nothing.
     */
    private fun handleKeyEvent(event: KeyEvent): Boolean {
        val action = findShortcut(event) ?: return false
        if (event.action == KeyEvent.ACTION_UP) {
            editorVm().dispatch(action)
        }
        return true
    }

    /**
     * Runs actions echoed back through editorVm().userActions(), provided menuVm allows them. A
     * failure is logged, shown as a toast when it has a message, and reported, instead of escaping
     * the observer.
     */
    private fun dispatch(userAction: UserAction) {
        if (menuVm().canExec(userAction)) {
            try {
                userAction.exec(this)
            } catch (ex: Exception) {
                logger.error("Failed to exec ${userAction.name}", ex)
                ex.message?.let { toast(it) }
                ErrorReporter.report(ex)
            }
        }
    }

    /**
     * The web view is always blurred first. With a thumbnail share pending, the need-thumbnail
     * flag is cleared and a save starts. A switch to ShowingShareActivity is then not requested
     * here: isShareAfterSave is set, and onCompressInfoChanged requests that state once the save
     * succeeds. Leaving while not already quitting stores isQuitAfterSave in Preferences.
     */
    private fun prepareStateSwitch(newState: UIState) {
        webVm().blur()
        if (shareVm().type() == ShareType.THUMBNAIL) {
            logger.debug("Start save after update thumbnail.")
            contentVm().setNeedThumbnail(false)
            contentVm().save(stateVm().current() is PreparingToQuit)
            if (newState is ShowingShareActivity) {
                editorVm().setShareAfterSave(true)
                return
            }
            if (newState is LeavingEditorActivity && !editorVm().isQuitting()) {
                Preferences.put("isQuitAfterSave", true)
            }
        }
        stateVm().request(newState)
    }

    private fun reportOpenError(msg: String) {
        // intent.data must be non-null or `!!` throws; the user-facing message comes from the file
        // name, and msg is only logged.
        val e = OpenFileException(intent.data!!.fileName())
        // Posted, so the FailedToOpen request runs after the current callback finishes.
        mainHandler.post { stateVm().request(FailedToOpen(e.message)) }
        logger.debug(e.description())
        logger.warn(msg)
    }

    /**
     * Only the first WorkInfo counts, and an empty list calls nothing. SUCCEEDED calls resolve and
     * then prunes finished work, FAILED passes the output data to reject, and any other state,
     * including CANCELLED, calls pending, which does nothing by default.
     */
    private fun handleCompressWork(
        workInfos: List<WorkInfo>,
        resolve: () -> Unit,
        reject: (Data) -> Unit,
        pending: () -> Unit = {}
    ) {
        val info = workInfos.firstOrNull() ?: return
        when (info.state) {
            WorkInfo.State.SUCCEEDED -> {
                resolve()
                workManager.pruneWork()
            }
            WorkInfo.State.FAILED -> reject(info.outputData)
            else -> pending()
        }
    }

    private fun setupKeyboardListener() {
        screenUtilsHolder.setKeyboardListener(object : ScreenUtilsHolder.KeyboardListener {
            // Distance the map still has to be scrolled to keep the selection above the keyboard
            private var scrollOffset = 0

            // The bar's bottom margin follows the keyboard height, or 0 when the keyboard is
            // closed; an IllegalStateException is logged instead of being thrown.
            private fun layoutBottomBar(bottomMargin: Int) {
                try {
                    val params = binding.bottomBar.layoutParams as ConstraintLayout.LayoutParams
                    params.bottomMargin = bottomMargin
                    binding.bottomBar.layoutParams = params
                } catch (e: IllegalStateException) {
                    logger.error("Failed to layout bottom bar", e)
                }
            }

            private fun scrollForKeyboard(keyboardHeight: Int) {
                // For example, a keyboard of 800, a bar of 100, a container of 2000 and a
                // selectionBottom of 1500 give 800 + 400 - 500 = 700. That is positive, so after
                // 100 ms the view scrolls 700 plus 10 dp; a zero or negative overlap is stored and
                // nothing scrolls.
                val overlap = keyboardHeight + binding.bottomBar.height * 4 -
                    (binding.container.height - selectionVm().selectionBottom())
                scrollOffset = overlap
                if (overlap > 0) {
                    scrollOffset = overlap + dpToPx(10)
                    Handler().postDelayed({ scrollBy(scrollOffset) }, 100L)
                }
            }

            // Animates scrollY from its current value by distance over 200 ms; a negative distance
            // scrolls up.
            private fun scrollBy(distance: Int) {
                val view = webView
                if (view != null) {
                    ObjectAnimator.ofInt(view, "scrollY", view.scrollY + distance).setDuration(200L).start()
                }
            }

            override fun onOpened(height: Int) {
                logger.debug("Soft keyboard opened, height: $height.")
                layoutBottomBar(height)
                scrollForKeyboard(height)
                // The margin is sent in dp, because the pixel height is divided by the screen
                // density.
                webVm().send(ToolbarItemMargin((height / density()).toInt()))
            }

            // The view follows the change in height, so 800 to 900 scrolls 100 further. The
            // recorded offset is adjusted only if an earlier scroll actually happened.
            override fun onHeightChanged(from: Int, to: Int) {
                logger.debug("Soft keyboard height changed from: $from, to: $to.")
                layoutBottomBar(to)
                val delta = to - from
                scrollBy(delta)
                if (scrollOffset > 0) {
                    scrollOffset += delta
                }
                webVm().send(ToolbarItemMargin((to / density()).toInt()))
            }

            // No scroll back is made here; only the bar position and the web margin are reset.
            override fun onClosed() {
                logger.debug("Soft keyboard closed.")
                layoutBottomBar(0)
                webVm().send(ToolbarItemMargin(0))
            }
        })
    }

    private fun setupWebView() {
        // Index 0 puts the web view first in the container's child order, so views already in the
        // container are drawn over it.
        val w = EditorWebView(this)
        binding.container.addView(
            w,
            0,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        this.webView = w
    }

    override fun setContentView() {
        // Inflation and setContentView must come before subscribeVms, because the observers it
        // registers act on binding.
        binding = ActivityEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.container.applyWindowInsets()
        subscribeVms()
        editorVm().showProgress(true)
        // Posted to run after the current main-thread work; renotify re-emits toolbar visibility
        // so that toggleToolbar runs again.
        mainHandler.post {
            updateOrientation(resources.configuration)
            editorVm().isToolbarVisible().renotify()
        }
    }

    /**
     * A null or empty list while in BeforeFirstRender starts opening the file. On success, the
     * document is marked saved and the change count reset; then either the deferred share runs, or
     * the file is opened if first render has not happened, or the activity finishes if a quit was
     * requested. Every finished state prunes the work.
     */
    private fun onCompressInfoChanged(workInfos: List<WorkInfo>?) {
        val info = workInfos?.firstOrNull()
        if (info != null) {
            when (info.state) {
                WorkInfo.State.SUCCEEDED -> {
                    contentVm().onSaved()
                    editorVm().setChangeCount(0)
                    if (editorVm().isShareAfterSave()) {
                        editorVm().setShareAfterSave(false)
                        stateVm().request(ShowingShareActivity())
                    } else {
                        when (stateVm().current()) {
                            is BeforeFirstRender -> {
                                openFile()
                            }
                            is LeavingEditorActivity -> {
                                if (contentVm().isQuitRequested()) {
                                    contentVm().clearQuitRequest()
                                    finish()
                                }
                            }
                        }
                    }
                }
                WorkInfo.State.FAILED -> {
                    logger.error("Failed to save file.")
                }
                else -> {
                }
            }
            if (info.state.isFinished) {
                workManager.pruneWork()
            }
        } else if (stateVm().current() is BeforeFirstRender) {
            openFile()
        }
    }

    /**
     * Acts only while the cipher view is showing. With a password set, the input must equal the
     * stored password, otherwise a WrongPasswordException is posted to the cipher error; without a
     * password the map loads directly.
     */
    private fun openMindMapIfAllowed(action: ToolbarItemNull) {
        if (cipherVm().isShowing().isTrue()) {
            if (contentVm().hasPassword()) {
                if (cipherVm().input() == contentVm().encryption().password()) {
                    loadMindMap(action)
                } else {
                    cipherVm().error().value = WrongPasswordException()
                }
            } else {
                loadMindMap(action)
            }
        }
    }

    /**
     * Content is set and rendered before the cipher view hides, and hiding then pops
     * ShowingCipherView through onCipherShowingChanged.
     */
    private fun loadMindMap(action: ToolbarItemNull) {
        contentVm().setContent(action)
        contentVm().render()
        cipherVm().hide()
    }

    private fun onCipherShowingChanged(isShowing: Boolean) {
        mainHandler.post {
            // Posted, and only pops the state if the current state is still ShowingCipherView, so
            // a hide during another state leaves that state alone.
            if (!isShowing && stateVm().current() is ShowingCipherView) {
                stateVm().back()
            }
        }
    }

    private fun openEncrypted(path: String) {
        // Submitting starts decryption, and cancelling requests PreparingToQuit.
        val dialog = passwordDialog(path, { pwd ->
            contentVm().decrypt(pwd, path)
        }, {
            stateVm().request(PreparingToQuit())
        })
        // The dialog stays open while decryption is pending; success dismisses it and continues to
        // importFromIntent, and failure dismisses it and reports the error.
        observe(contentVm().decryptWork()) {
            handleCompressWork(it, {
                dialog.dismiss()
                importFromIntent()
            }, { work ->
                dialog.dismiss()
                reportOpenError(work.toString())
            })
        }
    }

    /**
     * Both branches end in importFromIntent, after decryption or after decompression respectively,
     * and both send failures to reportOpenError.
     */
    private fun openFile() {
        if (contentVm().document().isEncrypted()) {
            logger.info("Try to open encrypted file.")
            EditorEvent.CIPHER_OPEN.log(Account.status().toString())
            openEncrypted(contentVm().document().path())
        } else {
            observe(contentVm().decompressWork()) {
                handleCompressWork(it, { importFromIntent() }, { work -> reportOpenError(work.toString()) })
            }
        }
    }

    private fun importFromIntent() {
        // Set only by startWithMarkdown; when present, importMarkdown takes the place of the
        // loadWork path.
        val text = intent.getStringExtra("markdownToImport")
        if (text == null) {
            observe(contentVm().loadWork()) {
                handleCompressWork(it, { contentVm().render() }, { work -> reportOpenError(work.toString()) })
            }
        } else {
            contentVm().importMarkdown(text)
        }
    }

    private fun onShareComplete(name: String) {
        // Outside PreparingSharedFile the editor is left; a thumbnail share moves on to
        // ShowingShareActivity, which prepareStateSwitch defers until after the save, and other
        // shares return to the share panel.
        prepareStateSwitch(
            when {
                stateVm().current() !is PreparingSharedFile -> LeavingEditorActivity()
                shareVm().type() == ShareType.THUMBNAIL -> ShowingShareActivity()
                else -> ShowingSharePanel()
            }
        )
        toastLong(name)
    }

    private fun onPrinted(bitmap: Bitmap?) {
        // Runs in contentVm's viewModelScope. THUMBNAIL and IMAGE both need a non-null bitmap
        // because of `!!`, and other share types store nothing.
        contentVm().viewModelScope.launch {
            when (shareVm().type()) {
                ShareType.THUMBNAIL -> {
                    contentVm().saveThumbnail(bitmap!!)
                }
                ShareType.IMAGE -> {
                    contentVm().saveImage(bitmap!!)
                }
                else -> {
                }
            }
            val signal = shareVm().cancellationSignal()
            // When the share was cancelled, no state switch is requested and the bitmap is not
            // recycled. A ShowingSheet state is re-requested as itself.
            if (signal == null || !signal.isCanceled) {
                prepareStateSwitch(
                    when (stateVm().current()) {
                        is PreparingSharedFile -> ShowingShareActivity()
                        is ShowingSheet -> stateVm().current()
                        else -> LeavingEditorActivity()
                    }
                )
                bitmap?.recycle()
            }
        }
    }

    /**
     * Starting to observe compressInfo here begins the open sequence handled in
     * onCompressInfoChanged.
     */
    override fun initData() {
        contentVm().setCreating(intent.getBooleanExtra("isCreating", false))
        editorVm().setFromThird(intent.getBooleanExtra("isFromThird", false))
        observeNullable(contentVm().compressInfo(), ::onCompressInfoChanged)
    }

    override fun initTitle() {
        // The toolbar becomes the action bar with an empty title. The navigation icon sends
        // BackAction, a tap on the bar toggles renaming, and the outliner button requests the
        // opposite of the current outliner visibility.
        setSupportActionBar(binding.toolbar)
        binding.toolbar.title = ""
        binding.toolbar.fitStatusBar()
        binding.toolbar.setNavigationOnClickListener { editorVm().dispatch(BackAction()) }
        binding.toolbar.setOnClickListener { editorVm().dispatch(ToggleRenameAction()) }
        binding.outlinerButton.setOnClickListener {
            editorVm().dispatch(ToggleOutlinerAction(!outlinerVm().isShowing().isTrue()))
        }
    }

    override fun initView() {
        // The web view is added before the keyboard listener is set up and focus is requested on
        // the container.
        setupWebView()
        setupKeyboardListener()
        binding.container.requestFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The waiting flag is cleared for every result, cancelled ones included, but only
        // RESULT_OK is forwarded with its request code and data.
        editorVm().setWaitingForResult(false)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        editorVm().dispatch(ToolbarItemResult(requestCode, data))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Before first render, or after a failed open, only the orientation is logged and applied.
        // Otherwise the context menu is hidden on the next loop, and ToggleRenameAction is
        // dispatched after 400 ms.
        if (stateVm().current() !is FailedToOpen && stateVm().current() !is BeforeFirstRender) {
            mainHandler.post { contextMenuVm().hide() }
            mainHandler.postDelayed({ editorVm().dispatch(ToggleRenameAction()) }, 400L)
        }
        EditorEvent.EDITOR_ORIENTATION.log(if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait")
        updateOrientation(newConfig)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // setOptionalIconsVisible is a restricted MenuBuilder API, hence the lint suppression; it
        // makes item icons show in the overflow menu.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        binding.toolbar.inflateMenu(R.menu.navbar_editor)
        // Old observers are removed first so that repeated menu creation does not stack update
        // handlers; refresh then triggers an update.
        menuVm().updates().removeObservers(this)
        observe(menuVm().updates()) { updateMenuItems(menu, it) }
        menuVm().refresh()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * command is an action name. Every menu item bound to an action with that name gets the
     * enabled state, and ids absent from the menu are skipped.
     */
    private fun updateMenuItems(menu: Menu, command: String) {
        for ((id, action) in menuVm().actions()) {
            if (action.name == command) {
                val item = menu.findItem(id) ?: continue
                item.setAvailable(menuVm().isEnabled(command))
            }
        }
    }

    override fun onDestroy() {
        // The keyboard listener is detached and the container emptied before super.onDestroy, and
        // the web view is destroyed after it. Clearing viewModelStore explicitly discards the view
        // models together with this activity.
        screenUtilsHolder.setKeyboardListener(null)
        editorVm().release()
        binding.container.removeAllViews()
        clipboardObserver.stop()
        super.onDestroy()
        webView?.destroyCompletely()
        webView = null
        viewModelStore.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The context menu is hidden for every selection; an item id without an action dispatches
        // nothing.
        contextMenuVm().hide()
        menuVm().actions()[item.itemId]?.run { editorVm().dispatch(this) }
        return super.onOptionsItemSelected(item)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        // Pops the OnPrepareOptionsMenu state that onPrepareOptionsMenu pushed.
        if (stateVm().current() is OnPrepareOptionsMenu) {
            stateVm().back()
        }
        super.onPanelClosed(featureId, menu)
    }

    override fun onPause() {
        super.onPause()
        // Skips starting a save while one is already running.
        if (!contentVm().isSaving()) {
            contentVm().save()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Every menu preparation pushes OnPrepareOptionsMenu, except before first render or while
        // a sheet is switching.
        when (stateVm().current()) {
            is BeforeFirstRender, is SwitchingSheet -> {
            }
            else -> stateVm().request(OnPrepareOptionsMenu())
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // The clipboard check is posted to run after resume completes; returning from the share
        // activity goes back to the share panel.
        mainHandler.post { onResumeClipboardCheck() }
        if (stateVm().current() is ShowingShareActivity) {
            stateVm().request(ShowingSharePanel())
        }
    }

    private fun onResumeClipboardCheck() {
        updateOrientation(resources.configuration)
        clipboardObserver.onPrimaryClipChanged()
    }

    /**
     * Order matters: the popup closes unless the new state keeps it, the old state switches out,
     * and only then does the new state get its context and handler, switch in and become current.
     * The state must implement ContextHolder, or the cast throws.
     */
    private fun switchTo(state: UIState) {
        if (popupVm().isShowing().isTrue() && !stateVm().keepsPopup(state)) {
            popupVm().close()
        }
        stateVm().current().switchOut()
        (state as ContextHolder).setContext(this)
        state.setHandler(mainHandler)
        state.switchIn()
        stateVm().set(state)
        if (state is FirstRendered) {
            // Runs each time a FirstRendered state is applied.
            clipboardObserver.start()
        }
    }

    /**
     * A true value runs the save task one minute later, and false removes every pending run of it.
     */
    private fun scheduleAutoSave(shouldSchedule: Boolean) {
        if (shouldSchedule) {
            mainHandler.postDelayed(autoSaveTask, 60000L)
        } else {
            mainHandler.removeCallbacks(autoSaveTask)
        }
    }

    private fun setKeyboardListening(isListeningKeyboard: Boolean) {
        // In multi-window mode, listening is neither started nor stopped. Both isEditing and the
        // search visibility drive this method, so the latest emission decides.
        if (isInMultiWindowMode) {
            return
        }
        if (isListeningKeyboard) {
            screenUtilsHolder.startListening()
        } else {
            screenUtilsHolder.stopListening()
        }
    }

    private fun toggleProgress(showProgress: Boolean) {
        if (showProgress) {
            progressDialog.show(editorVm().progressText(), editorVm().progressStyle())
        } else {
            progressDialog.hide()
        }
    }

    /**
     * Centres the tip in the viewport: with a width of 1080 and a tip 200 wide, the left margin is
     * (1080 - 200) / 2 = 440. When hidden, the tip is set to GONE.
     */
    private fun toggleScaleTip(showScale: Boolean) {
        if (showScale) {
            with(binding.scaleTip) {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    leftMargin = (this@with.viewportVm().width() - this@with.width) / 2
                    topMargin = (this@with.viewportVm().height() - this@with.height) / 2
                }
            }
        }
        binding.scaleTip.visibility = if (showScale) View.VISIBLE else View.GONE
    }

    private fun toggleSaveBar(showSaveBar: Boolean) {
        // Only a true value acts; false leaves the toolbar as it is.
        if (showSaveBar) {
            editorVm().showToolbar()
        }
    }

    private fun toggleToolbar(showToolbar: Boolean) {
        val topBar = binding.topBar
        // When hidden, the bar slides up by its own height plus 4 dp, and the context menu offset
        // drops to 0 so it is not pushed below a toolbar that is gone.
        ViewCompat.animate(topBar)
            .translationY(if (showToolbar) 0f else -topBar.height.toFloat() - topBar.dp(4))
            .setDuration(100L)
            .start()
        contextMenuVm().setTopOffset(
            if (showToolbar) {
                binding.toolbar.height
            } else {
                0
            }
        )
    }

    private fun updateByIsBottomOnly(isBottomOnly: Boolean) {
        // Bottom-only mode hides the top toolbar; any other mode shows it.
        when {
            isBottomOnly -> editorVm().hideToolbar()
            else -> {
                editorVm().showToolbar()
            }
        }
        // Also closes an open options menu and pops the ShowingMore state, because both belong to
        // the previous layout, and then posts an inset update.
        if (stateVm().current() is OnPrepareOptionsMenu) {
            closeOptionsMenu()
        }
        if (stateVm().current() is ShowingMore) {
            stateVm().back()
        }
        scheduleBottomBarLayout()
    }

    private fun scheduleBottomBarLayout() {
        mainHandler.post { updateBottomInsets() }
    }

    private fun updateBottomInsets() {
        // Sends the status bar height, the toolbar height in dp (0 in bottom-only mode) and the
        // bottom bar height in dp to the web page.
        webVm().send(
            ToolbarItemInsets(
                statusBarHeight(),
                if (editorVm().isBottomOnly().isTrue())
                    0
                else
                    pxToDp(
                        this.binding.toolbar.height
                    ),
                pxToDp(
                    binding.bottomBar.height
                )
            )
        )
    }

    private fun subscribeVms() {
        // These first observers are registered as soon as the view exists; the block below
        // registers the rest once, on the first isReady emission.
        observe(stateVm().states(), ::switchTo)
        val vm = editorVm()
        observe(vm.userActions(), ::dispatch)
        observe(vm.isProgressShowing(), ::toggleProgress)
        observe(vm.isBottomOnly(), ::updateByIsBottomOnly)
        observe(vm.isToolbarVisible(), ::toggleToolbar)
        observe(editorVm().isReady()) {
            if (!isFirstSubscription.compareAndSet(true, false)) return@observe
            val editor = editorVm()
            observe(editor.isScaleTipVisible(), ::toggleScaleTip)
            observe(editor.linkToOpen(), ::openLink)
            observe(editor.isAutoSaveOn(), ::scheduleAutoSave)
            observe(editor.isEditing(), ::setKeyboardListening)
            observe(editor.isSaveBarVisible(), ::toggleSaveBar)
            observe(webVm().scale(), ::updateScaleText)
            observe(shareVm().bitmap(), ::onPrinted)
            observe(shareVm().message(), ::onShareComplete)
            observe(searchVm().isShowing(), ::setKeyboardListening)
            observe(selectionVm().selection()) { invalidateOptionsMenu() }
            observe(cipherVm().submitted(), ::openMindMapIfAllowed)
            observe(cipherVm().isShowing(), ::onCipherShowingChanged)
            observe(outlinerVm().isShowing(), ::updateMapOutlineToggle)
        }
    }

    companion object {
        private fun start(
            context: Context,
            uri: Uri,
            isCreating: Boolean,
            isFromThird: Boolean,
            markdownToImport: String? = null
        ) {
            // The file URI travels as the intent data, and the extras are read back in initData
            // and importFromIntent.
            val intent = Intent(context, EditorActivity::class.java)
            intent.data = uri
            intent.putExtra("isCreating", isCreating)
            intent.putExtra("isFromThird", isFromThird)
            intent.putExtra("markdownToImport", markdownToImport)
            context.startActivity(intent)
        }

        /**
         * Opens uri as a newly created document without importing markdown.
         */
        fun startCreating(context: Context, uri: Uri) = start(context, uri, true, false)

        /**
         * Creates a document at uri and fills it by importing mdString instead of loading the
         * file.
         */
        fun startWithMarkdown(context: Context, uri: Uri, mdString: String) = start(context, uri, true, false, mdString)

        /**
         * Opens an existing document at uri; isFromThird is stored in editorVm by initData.
         */
        fun startOpening(context: Context, uri: Uri, isFromThird: Boolean = false) = start(context, uri, false, isFromThird)
    }
}
