/*
 * A bottom toolbar that shows one image button per editor action, slides in and out, and enables
 * or greys each button from a list of names. Each Item pairs an action with a callback that its
 * button installs while the layout is built. This lets updateItems toggle buttons without holding
 * view references. Clicks go to the hosting context, which must implement Expose, and every click
 * also fires an editor event carrying the item's name.
 */
package net.fenbevo.doughnut.editor

import android.content.Context
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.image
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import net.fenbevo.doughnut.OpenableView
import net.fenbevo.doughnut.editor.states.AddingRelationship
import net.fenbevo.doughnut.editor.webview.JSAction
import net.fenbevo.doughnut.editor.webview.JSAction.AFTER
import net.fenbevo.doughnut.editor.webview.JSAction.BOUNDARY
import net.fenbevo.doughnut.editor.webview.JSAction.RELATIONSHIP
import net.fenbevo.doughnut.editor.webview.JSAction.SUBTOPIC
import net.fenbevo.doughnut.editor.webview.JSAction.SUMMARY
import net.fenbevo.doughnut.event.EditorEvent
import net.fenbevo.doughnut.ui.dividerLine
import net.fenbevo.doughnut.util.LogUtil
import net.fenbevo.doughnut.util.getDrawable
import java.util.Locale

class BottomActionsBar : FrameLayout, OpenableView, LogUtil {

    /**
     * Set only by open and close, so close animates only after a matching open.
     */
    var isOpened = false
        private set

    override fun open() {
        slideUp()
        isOpened = true
    }

    override fun close() {
        if (isOpened) {
            slideDown()
            isOpened = false
        }
    }

    private val actions = arrayOf(
            SUBTOPIC,
            RELATIONSHIP,
            BOUNDARY,
            SUMMARY,
            AFTER
    )

    private data class Item(val action: JSAction) {
        // camel-case form of the action name, e.g. used for icon names and JS calls
        val name: String
            get() = action.name.toLowerCase(Locale.ENGLISH).split("_").joinToString("") { it.capitalize() }.decapitalize()

        // lateinit, so setEnabled throws if called before setOnItemChanged has installed a
        // callback.
        private lateinit var cb: Callback

        interface Callback {
            fun onChanged(enabled: Boolean)
        }

        fun setOnItemChanged(cb: (isEnabled: Boolean) -> Unit) {
            this.cb = object : Callback {
                override fun onChanged(enabled: Boolean) {
                    cb(enabled)
                }
            }
        }

        fun setEnabled(b: Boolean) {
            cb.onChanged(b)
        }
    }

    /**
     * One Item per action, in the order of actions, which fixes the buttons' left-to-right order.
     */
    private val items = actions.map { Item(it) }

    /**
     * An item is enabled only if the list holds its camel-case name exactly; an empty list
     * disables every button.
     */
    fun updateItems(enables: ArrayList<String>) {
        for (item in items) {
            item.setEnabled(enables.contains(item.name))
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    init {
        initLayout()
    }

    private fun ViewManager.insertButton(item: Item) {
        imageButton {
            layoutParams = LinearLayout.LayoutParams(0, matchParent, 1f)
            background = this@BottomActionsBar.background
            image = getDrawable(this, "ic_" + item.name)
            item.setOnItemChanged {
                isEnabled = it
                // Disabled buttons are drawn at 85 of 255 alpha, about one third opacity.
                imageAlpha = if (it) 255 else 85
            }
            // Every button starts disabled until updateItems is called.
            item.setEnabled(false)

            setOnClickListener {
                click(item)
            }
        }
    }

    private fun click(item: Item) {
        // Throws ClassCastException if the hosting context does not implement Expose.
        val f = context as Expose
        when (item.action) {
            RELATIONSHIP -> f.uiStatesManager.changeTo(AddingRelationship())
            // BOUNDARY sends the action itself, while the else branch sends the camel-case name
            // with the checked topic's id and style.
            BOUNDARY -> f.js(item.action)
            else -> {
                f.js(item.name, f.viewsShed.topicIdOfCheckingStyle(), f.viewsShed.getStyleOfCheckingTopic())
                f.viewsShed.clearCheckingStyle()
            }
        }
        EditorEvent.EDITOR_BOTTOM_ACTION(item.name)
    }

    private fun initLayout() = AnkoContext.createDelegate(this).apply {
        isClickable = true
        // The bar starts hidden; the first slideUp makes it visible and places it one bar-height
        // down before animating.
        visibility = View.INVISIBLE
        translationY = 1f

        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            items.forEach { insertButton(it) }
        }
        dividerLine()
    }

    private fun slideDown() {
        // Visibility stays VISIBLE after sliding down, so a later slideUp animates from the
        // current offset.
        ViewCompat.animate(this).translationY(this.height.toFloat()).setDuration(100).start()
    }

    private fun slideUp() {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            translationY = this.height.toFloat()
        }
        ViewCompat.animate(this).translationY(0f).setDuration(100).start()
    }

    companion object

}
