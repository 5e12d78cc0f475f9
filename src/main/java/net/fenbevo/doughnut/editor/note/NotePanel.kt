/*
 * Builds a full-screen note editor panel with three parts: a toolbar, a NoteEditor that fills the
 * remaining height, and a bottom bar with one formatting button per NoteEditor.Type. The
 * constructor builds the whole layout. The soft keyboard watcher needs the editor, so open()
 * creates it on first use and then starts it. While the keyboard is shown, the watcher docks the
 * button bar above the keyboard and shrinks the editor to fit. close() stops the watcher,
 * normalizes the editor's HTML and reports it through Callback only when it differs from the
 * stored note.
 */
package net.fenbevo.doughnut.editor.note

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.SoftKeyboardStateWatcher
import net.fenbevo.doughnut.ui.AbstractPanel
import net.fenbevo.doughnut.ui.dividerLine
import net.fenbevo.doughnut.util.getDrawableId
import net.fenbevo.doughnut.util.screenHeight
import net.fenbevo.doughnut.util.screenWidth
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.Orientation
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.navigationIconResource
import org.jetbrains.anko.titleResource
import org.jetbrains.anko.toolbar
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class NotePanel : AbstractPanel {

    /**
     * Called from close() with the cleaned HTML, and only when it differs from the previous note.
     */
    interface Callback {
        fun onChanged(html: String)
    }

    var callback: Callback? = null

    /**
     * Stays null until the first open(), because the editor it watches must already exist.
     */
    private var keyboardStateWatcher: SoftKeyboardStateWatcher? = null
    private var noteEditor: NoteEditor? = null
    /**
     * Hidden whenever the screen is wider than it is tall.
     */
    private var tb: View? = null
    /**
     * The vertical layout whose height the keyboard listener rewrites.
     */
    private var editorWrap: View? = null
    private var bottomBar: View? = null
    /**
     * Its children are in the same order as NoteEditor.Type.values(), and setStates relies on that
     * index match.
     */
    private var buttonWrap: ViewGroup? = null

    constructor (context: Context) : this(context, null)

    constructor (context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    private fun initKeyboardWatcher() {
        // The non-null assertion holds because initLayout runs in every constructor and assigns
        // noteEditor.
        keyboardStateWatcher = SoftKeyboardStateWatcher(noteEditor!!).apply {
            listener = object : SoftKeyboardStateWatcher.Listener {

                private var offset: Int = 0

                override fun onSoftKeyboardOpened(height: Int) {
                    logger.d("Soft keyboard opened, height: $height.")

                    // Example: a panel of 1800 px, a keyboard of 700 and a bar of 144 give the bar
                    // a bottom margin of 700 and the editor a height of 1800 - 700 - 144 = 956.
                    layoutBottomActionsBar(height)
                    bottomBar?.translationY = 0f
                    reHeightEditor(this@NotePanel.height - height - bottomBar!!.height)

                }

                override fun onSoftKeyboardClosed() {
                    logger.d("Soft keyboard closed.")

                    layoutBottomActionsBar(0)
                    // Shifting the bar down by its own height pushes it below the bottom edge
                    // while no keyboard is shown.
                    bottomBar?.translationY = bottomBar!!.height.toFloat()
                    reHeightEditor(matchParent)

                }

                private fun layoutBottomActionsBar(bottomMargin: Int) {
                    // The cast depends on initLayout giving the bar
                    // CoordinatorLayout.LayoutParams.
                    val lp = bottomBar?.layoutParams as CoordinatorLayout.LayoutParams
                    lp.bottomMargin = bottomMargin
                    bottomBar?.layoutParams = lp
                }

                private fun reHeightEditor(height: Int) {
                    editorWrap?.layoutParams?.let { it.height = height }
                    // Assigning the params again requests a new layout, so the changed height
                    // takes effect.
                    editorWrap?.layoutParams = editorWrap?.layoutParams
                }

                override fun onSoftKeyboardHeightChanged(oldHeight: Int, newHeight: Int) {
                    logger.d("Soft keyboard height changed from: $oldHeight, to: $newHeight.")

                    layoutBottomActionsBar(newHeight)
                    // Recomputes the editor height the same way as on open, using the new keyboard
                    // height.
                    reHeightEditor(this@NotePanel.height - newHeight - bottomBar!!.height)
                    if (offset > 0) {
                        val dy = newHeight - oldHeight
                        offset += dy
                    }
                }
            }
        }
    }

    private fun initLayout(): AnkoContext<NotePanel> {
        return AnkoContext.createDelegate(this).apply {
            // Stays invisible until the panel is opened.
            visibility = View.INVISIBLE
            backgroundColorResource = R.color.common_bg
            isFocusable = true
            // The panel must be focusable to receive the Back key. It closes on ACTION_DOWN and
            // consumes the event, and every other key or action returns false.
            isFocusableInTouchMode = true
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        close()
                        return@setOnKeyListener true
                    }
                }
                false
            }
            coordinatorLayout {
                layoutParams = CoordinatorLayout.LayoutParams(matchParent, matchParent)
                verticalLayout {
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    toolbar {
                        titleResource = R.string.insert_panel_note
                        backgroundResource = R.color.primary
                        navigationIconResource = R.drawable.ic_back
                        setTitleTextColor(ContextCompat.getColor(ctx, R.color.secondary_text))
                        // Same landscape rule as onOrientationChanged, applied once at build time.
                        visibility = when {
                            screenWidth > screenHeight -> View.GONE
                            else -> View.VISIBLE
                        }
                        setNavigationOnClickListener {
                            close()
                        }
                    }.also {
                        tb = it
                    }

                    val editor = NoteEditor(context).apply {

                        // A height of 0 with weight 1 lets the editor take all the space below the
                        // toolbar.
                        layoutParams = LinearLayout.LayoutParams(matchParent, 0, 1f)
                        isFocusable = true
                        isFocusableInTouchMode = true
                        // While the editor has focus, key events reach it rather than the panel,
                        // so it needs its own Back handling.
                        setOnKeyListener { _, keyCode, event ->
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (event.action == KeyEvent.ACTION_DOWN) {
                                    this@NotePanel.close()
                                    return@setOnKeyListener true
                                }
                            }
                            false
                        }
                        // The editor reports its active decorations as a bit set, which lights the
                        // matching buttons.
                        onDecorationChangeListener = { bitStates ->
                            setStates(bitStates)
                        }
                    }
                    noteEditor = editor
                    addView(editor)

                }.also {
                    editorWrap = it
                }

                coordinatorLayout {
                    layoutParams = CoordinatorLayout.LayoutParams(matchParent, wrapContent).apply {
                        gravity = Gravity.BOTTOM
                    }
                    backgroundColorResource = R.color.note_actions_bg
                    // Keeps the bar off screen until the keyboard listener moves it into place.
                    translationY = 9999f
                    dividerLine()
                    isClickable = true
                    linearLayout {

                        // Adds one 48 dp button per type, in enum order.
                        NoteEditor.Type.values().forEach { type ->
                            imageButton {
                                backgroundResource = R.drawable.common_ripple
                                imageResource = getDrawableId(type.iconName)
                                layoutParams = LinearLayout.LayoutParams(dip(48), dip(48))
                                setOnClickListener { _ ->
                                    noteEditor?.also {
                                        // Pressing QUOTE while a quote is already active lowers
                                        // the quote level instead of applying a span.
                                        if (type.name == NoteEditor.Type.QUOTE.name && it.isQuoteEnabled()) {
                                            it.decQuoteLines()
                                            return@setOnClickListener
                                        }
                                        it.updateCurrentSpan(type)
                                    }
                                }
                            }
                        }

                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.also {
                        buttonWrap = it
                    }

                }.also {
                    // Runs after the buttons exist, so buttonWrap is set and every button starts
                    // dimmed.
                    setStates(0)
                }.also {
                    bottomBar = it
                }
            }
        }
    }

    /**
     * Example: states 0b101 with mask 0b100 gives true, and with mask 0b010 gives false. A mask
     * with several bits counts only when all of them are set.
     */
    private fun isSelected(states: Int, mask: Int): Boolean {
        return (states and mask) == mask
    }

    private fun setStates(states: Int) {
        // Index i of buttonWrap is the button for values()[i]. Selected buttons are fully opaque
        // (255), and the others are dimmed to 85.
        NoteEditor.Type.values().forEachIndexed { index, type ->
            (buttonWrap?.getChildAt(index) as ImageButton).imageAlpha = when {
                isSelected(states, type.state) -> 255
                else -> 85
            }
        }
        this.states = states
    }

    override fun close() {
        super.close()

        // Stops the watcher first, so keyboard callbacks no longer resize views while the panel
        // closes.
        keyboardStateWatcher?.stop()
        noteEditor?.clearFocusEditor()
        // If the editor returns null HTML, both the callback and the note update are skipped.
        noteEditor?.html?.also {
            // A note holding nothing but line breaks counts as empty
            val ret = when {
                it.replace("<br>", "") == "" -> ""
                else -> it.trim()
            }
            // Example: "<li>a<br></li>" is sent as "<li>a</li>" followed by a newline. The stored
            // note keeps the form before this list rewrite.
            if (ret != note) {
                callback?.onChanged(
                        ret.replace("<br></li>", "</li>")
                                .replace("</li>", "</li>\n")
                )
            }
            // Going through the setter also writes the normalized HTML back into the editor.
            note = ret
        }
        slideDown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the editor once the panel leaves the window.
        noteEditor?.destroy()
    }

    override fun onOrientationChanged(orientation: Orientation) {
        tb?.visibility = when {
            screenWidth > screenHeight -> View.GONE
            else -> View.VISIBLE
        }
    }

    override fun open() {
        super.open()
        slideUp()
        // The watcher is built only once, and later opens restart the same instance.
        if (keyboardStateWatcher == null) {
            initKeyboardWatcher()
        }
        keyboardStateWatcher?.start()
    }

    /**
     * The setter pushes each value into the editor before storing it, and it is also the value
     * close() compares against.
     */
    var note: String = ""
        set(value) {
            noteEditor?.html = value
            field = value
        }

    private var states = 0
}
