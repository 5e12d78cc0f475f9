/*
 * Hosts a rich-text note editor: it inflates a bound layout with a toolbar, a left panel of tool
 * buttons, a link input row and a right panel that receives a WebEditor whenever the note model
 * reports the note opened, which is destroyed again after the close slide-down. Text edits are
 * debounced through a Handler and sent as ChangeNoteAction on the command bus, with one last flush
 * on close before BeforeNoteHideCommand. Tool state is a bit mask: decoration changes OR tool
 * flags into the note level, and the observed level sets button and menu icon alpha. A keyboard
 * watcher, created on the first open and reused afterwards, resizes the right panel and shifts the
 * bottom bar and link row as the keyboard height changes.
 */
package editor

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import app.base.KeyboardHeightWatcher
import app.common.Loggable
import app.common.getDrawableId
import app.common.getViewHeight
import app.common.isLandscape
import app.common.observeLive
import app.common.exts.dpToPxInt
import app.common.exts.destroyWebView
import app.common.exts.installMouseFilter
import app.common.exts.isTrue
import app.common.exts.showKeyboard
import app.common.exts.slideDown
import app.common.exts.slideUp
import app.editor.command.BeforeNoteHideCommand
import app.editor.command.ChangeNoteAction
import app.editor.contract.ColorRes
import app.editor.contract.ToolButtonRes
import app.editor.vm.commandBus
import app.editor.vm.deviceModel
import app.editor.vm.editorViewModel
import app.editor.vm.focusController
import app.editor.vm.noteModel
import app.ui.binding3.EditSearchBinding
import net.fenbevo.donut.common.Orientation

class EditorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), Loggable {

    /**
     * Stays null until the first open and then lives across later opens and closes.
     */
    private var kbWatcher: KeyboardHeightWatcher? = null
    private lateinit var binding: EditSearchBinding
    /**
     * Non-null only from openEditor until the close slide-down finishes.
     */
    private var webEditor: WebEditor? = null
    /**
     * Only messages with what 0 are acted on; they run syncNote on this view's thread.
     */
    private val syncMsg: Handler
    private val textListener: WebEditor.TextChangeListener

    init {
        createLayout()

        syncMsg = Handler {
            if (it.what == 0) syncNote()
            false
        }

        textListener = object : WebEditor.TextChangeListener {
            override fun onTextChanged(html: String) {
                // Debounce: each change drops the pending sync and schedules a new one 1500 ms
                // later, so changes at 0 ms and 1000 ms give a single sync at 2500 ms.
                syncMsg.removeMessages(0)
                syncMsg.sendEmptyMessageDelayed(0, 1500)
            }
        }
        // After the listener exists: an open note panel makes its web editor at once.
        createObservers()
    }

    /**
     * Sends a ChangeNoteAction only when the editor html differs from the stored note text, then
     * stores it, so repeated calls with no new typing send nothing; with no editor it does
     * nothing.
     */
    private fun syncNote() {
        webEditor?.let {
            if (it.noteModel.noteText != it.html) {
                it.commandBus.send(ChangeNoteAction(it.html))
                it.noteModel.noteText = it.html
            }
        }
    }

    /**
     * While the link row is open, any tool only returns focus to the editor; otherwise HREF calls
     * getHref and every other tool toggles its style.
     */
    private fun onToolbarAction(t: WebEditor.ToolType) {
        if (editorViewModel.getHrefOpened().isTrue) {
            webEditor?.focus()
        } else {
            if (t == WebEditor.ToolType.HREF) {
                webEditor?.getHref()
            } else {
                webEditor?.toggleStyle(t)
            }
        }
    }

    /**
     * Order matters: the text listener is detached before the final syncNote so no new debounce is
     * queued, the text is flushed before BeforeNoteHideCommand, and the web view is destroyed only
     * after the slide-down ends; a sync already queued then finds no editor and does nothing.
     */
    private fun closeEditor() {
        kbWatcher?.scheduleCancel()
        webEditor?.apply {
            hide()
            onTextChangeListener = null
        }
        syncNote()
        commandBus.send(BeforeNoteHideCommand())
        slideDown { webEditor?.destroyWebView(); webEditor = null }
    }

    /**
     * Adds one 48 dp square button per tool in ToolType.all() order, so child index i stands for
     * tool i in onStatesChanged.
     */
    private fun addToolbarButtons() {
        for (t in WebEditor.ToolType.all()) {
            binding.leftPanel.addView(ImageButton(context).apply {
                val dp48 = dpToPxInt(48)
                layoutParams = ConstraintLayout.LayoutParams(dp48, dp48)
                setBackgroundResource(ToolButtonRes.background)
                setImageResource(getDrawableId(t.iconName))
                setOnClickListener { onToolbarAction(t) }
            })
        }
    }

    /**
     * The listener is attached last, so the initial html assignment is made before it is
     * listening.
     */
    private fun createWebEditor() {
        webEditor = WebEditor(context).also {
            it.html = it.noteModel.noteText
            it.setOnDecorationChangeListener { states -> onDecorationChange(states) }
            // A height of 0 with weight 1 lets the editor fill the space left in the panel.
            binding.rightPanel.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            it.onTextChangeListener = textListener
        }
    }

    private fun setupInputField() {
        binding.hrefInput.apply {
            // IME_NULL and DONE commit the link and consume the action; other actions are passed
            // on.
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_NULL,
                    EditorInfo.IME_ACTION_DONE -> commitHref()
                    else -> false
                }
            }
            // A raw Enter key down also commits, covering hardware keyboards that send no editor
            // action.
            setOnKeyListener { _, _, e ->
                if (e.action == KeyEvent.ACTION_DOWN && e.keyCode == KeyEvent.KEYCODE_ENTER) {
                    commitHref()
                } else {
                    false
                }
            }
            // Gaining focus selects the whole link for replacing; losing it closes the link row
            // without committing.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    selectAll()
                } else {
                    binding.root.editorViewModel.closeHref()
                }
            }
        }

        binding.hrefWrap.setOnClickListener { commitHref() }
    }

    private fun setupKeyboardWatcher() {
        kbWatcher = KeyboardHeightWatcher(context).also {
            it.setListener(object : KeyboardHeightWatcher.KeyboardListener {

                private var swipeResumed = 0

                // Counts the bottom bar only while it is visible, that is in portrait.
                private fun bottomBarHeight() =
                    if (binding.bottomBar.visibility == VISIBLE)
                        binding.bottomBar.height else 0

                // The bottom bar always sits on the keyboard; the link row takes the keyboard
                // margin itself only when the bar is hidden.
                private fun applyBottomMargin(kbHeight: Int) {
                    binding.bottomBar.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        bottomMargin = kbHeight
                    }
                    binding.hrefWrap.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        bottomMargin = if (binding.bottomBar.visibility == VISIBLE) 0 else kbHeight
                    }
                }

                private fun applyHeight(kbHeight: Int) {
                    val params = binding.rightPanel.layoutParams
                    params?.height = kbHeight
                    binding.rightPanel.layoutParams = params
                }

                // Panel height is layout height minus keyboard minus bar, e.g. 2000 - 800 - 150 =
                // 1050 px.
                override fun onHeightChanged(oldHeight: Int, newHeight: Int) {
                    applyBottomMargin(newHeight)
                    applyHeight(this@EditorLayout.height - newHeight - bottomBarHeight())
                    if (swipeResumed > 0) {
                        swipeResumed += newHeight - oldHeight
                    }
                }

                override fun onOpening(kbHeight: Int) {
                    applyBottomMargin(kbHeight)
                    binding.bottomBar.translationY = 0f
                    applyHeight(this@EditorLayout.height - kbHeight - bottomBarHeight())
                }

                override fun onClosed() {
                    applyBottomMargin(0)
                    // Pushes the bar down by its own height while keeping its layout slot.
                    binding.bottomBar.translationY = binding.bottomBar.height.toFloat()
                    // The panel gets back its full height.
                    applyHeight(LinearLayout.LayoutParams.MATCH_PARENT)
                }
            })
        }
    }

    /**
     * Runs first in init, since every other setup step reads binding.
     */
    private fun createLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = EditSearchBinding.inflate(inflater, this, true)

        setBackgroundResource(ColorRes.background)
        installMouseFilter()

        setupInputField()
        setupMenu()
        addToolbarButtons()

        // Support navigation:
        setupNavigation()
    }

    private fun setupMenu() {
        for (t in WebEditor.ToolType.all()) {
            binding.toolbar.menu?.add("")?.apply {
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setIcon(getDrawableId(t.iconName))
                setOnMenuItemClickListener { onToolbarAction(t); true }
            }
        }
    }

    /**
     * OR of the tool flags, e.g. flags 1 and 4 give level 5; an empty list gives 0.
     */
    private fun onDecorationChange(nodes: List<WebEditor.ToolType>) {
        val level = nodes.fold(0) { acc, t -> acc or t.flag }
        noteModel.setNoteLevel(level)
        logger.info("state: $nodes")
    }

    /**
     * True only when every bit of f is set; an f of 0 is always true.
     */
    private fun Int.hasFlag(f: Int) = (this and f) == f

    // observers:
    private fun onHrefChange(href: String) {
        binding.hrefInput.setText(href)
    }

    private fun onIsHrefOpenedChange(opened: Boolean) {
        binding.hrefWrap.visibility = if (opened) VISIBLE else GONE
        if (opened) {
            binding.hrefInput.requestFocus()
            binding.hrefInput.showKeyboard()
        }
    }

    private fun onIsOpenedChanged(opened: Boolean) {
        if (opened) openEditor() else closeEditor()
    }

    private fun onOrientationChanged(orientation: Orientation) {
        updateBottomBar()
    }

    /**
     * Index i matches the button and menu item order made from ToolType.all(); with level 5 a tool
     * of flag 4 gets alpha 255 and one of flag 2 gets 85.
     */
    private fun onStatesChanged(level: Int) {
        for ((i, t) in WebEditor.ToolType.all().withIndex()) {
            val alpha = if (level.hasFlag(t.flag)) 255 else 85
            val btn = binding.leftPanel.getChildAt(i) as ImageButton?
            btn?.imageAlpha = alpha
            binding.toolbar.menu?.getItem(i)?.icon?.alpha = alpha
        }
    }

    private fun setupNavigation() {
        // With the link row open the web editor takes focus; otherwise the focus controller
        // decides.
        binding.toolbar.setNavigationOnClickListener {
            if (editorViewModel.getHrefOpened().isTrue) {
                webEditor?.requestFocus()
            } else {
                focusController.refocus()
            }
        }
    }

    /**
     * Always returns true so the key and editor-action listeners consume the event, even with no
     * editor.
     */
    private fun commitHref(): Boolean {
        webEditor?.setHref(binding.hrefInput.text.toString())
        editorViewModel.closeHref()
        webEditor?.focus()
        return true
    }

    /**
     * Offsets the whole layout by its own height before sliding it up, so it enters from below.
     */
    private fun openEditor() {
        createWebEditor()
        updateBottomBar()
        translationY = getViewHeight().toFloat()
        slideUp()
        if (kbWatcher == null) {
            setupKeyboardWatcher()
        }
        kbWatcher?.scheduleDelayed()
        // Focus is posted so it runs after the current main-thread work, once the new editor is
        // attached.
        post { webEditor?.focus() }
    }

    private fun createObservers() {
        observeLive(deviceModel.getOrientation()) { onOrientationChanged(it) }
        noteModel.apply {
            observeLive(getOpened()) { onIsOpenedChanged(it) }
            observeLive(noteLevel) { onStatesChanged(it) }
        }
        editorViewModel.apply {
            observeLive(getHrefOpened()) { onIsHrefOpenedChange(it) }
            observeLive(getHref()) { onHrefChange(it) }
        }
    }

    /**
     * In landscape the tools show as toolbar menu items and the bottom bar is gone; in portrait
     * the menu items are hidden and the bar shows.
     */
    private fun updateBottomBar() {
        binding.toolbar.menu?.children?.forEach { it.isVisible = isLandscape() }
        binding.bottomBar.visibility = if (isLandscape()) GONE else VISIBLE
    }
}
