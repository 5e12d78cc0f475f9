/*
 * A bottom toolbar view for the editor that holds one image button per action in `actions`, slides
 * in and out, and turns clicks into calls on the editor's web view. Two observers on
 * `EditorVms.bottomActionsVm` drive it: `isOpened` slides the bar up or down, and `enables` lists
 * the item names whose buttons are enabled. Each `Item` carries a callback that its button
 * registers when it is built, so `updateItems` can change a button without holding a reference to
 * it. The constructor builds the layout before it subscribes, so the buttons exist before the
 * first value arrives.
 */
package net.fenbevo.doughnut.editor.ui

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.util.Locale
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.analytics.AnalyticsEvent
import net.fenbevo.doughnut.editor.model.enums.JSAction
import net.fenbevo.doughnut.editor.states.AddingRelationship
import net.fenbevo.doughnut.editor.vm.EditorVms
import net.fenbevo.doughnut.ui.dividerLine
import net.fenbevo.doughnut.util.LogUtil
import net.fenbevo.doughnut.util.getResId
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent

class BottomActionsBar : FrameLayout, LogUtil {
    companion object {}

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
            context,
            attrs,
            0
    )

    /**
     * Property initializers such as `items` run before this body, so `initLayout` can iterate the
     * finished list.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        initLayout()
        subscribeVms()
    }

    private val actions = arrayOf(
            JSAction.SUBTOPIC,
            JSAction.RELATIONSHIP,
            JSAction.BOUNDARY,
            JSAction.SUMMARY,
            JSAction.AFTER
    )

    /**
     * Each item is created once here; its button is attached later by `insertButton`.
     */
    private val items = actions.map { Item(it) }

    private data class Item(val action: JSAction) {
        // Action name in lower camel case, e.g. SUBTOPIC -> "subtopic"
        val name: String
            get() {
                // Underscore-separated parts are joined in camel case, and the first letter is
                // then lowered.
                return action.name.toLowerCase(Locale.ENGLISH).split("_").joinToString("") { it.capitalize() }.decapitalize()
            }

        interface Callback {
            fun onEnabledChanged(enabled: Boolean)
        }

        /**
         * `setEnabled` throws until `setOnItemChanged` has stored this callback.
         */
        private lateinit var cb: Callback

        fun setOnItemChanged(cb: (Boolean) -> Unit) {
            this.cb = object : Callback {
                override fun onEnabledChanged(enabled: Boolean) {
                    cb(enabled)
                }
            }
        }

        fun setEnabled(enabled: Boolean) {
            cb.onEnabledChanged(enabled)
        }
    }

    private fun ViewManager.insertButton(item: Item) {
        imageButton {
            layoutParams = LinearLayout.LayoutParams(
                    0,
                    matchParent,
                    1f
            )

            background = this@BottomActionsBar.background
            // The drawable name is derived from the item name, e.g. "ic_subtopic".
            imageResource = getResId("ic_" + item.name)

            // The callback is registered before `setEnabled(false)`, because that call goes
            // through `cb`.
            item.setOnItemChanged {
                this.isEnabled = it
                // Disabled buttons are dimmed to alpha 85 out of 255.
                imageAlpha = if (it) 255 else 85
            }
            item.setEnabled(false)

            setOnClickListener { click(item) }
        }
    }

    private var snackBar: Snackbar? = null

    /**
     * Any item whose name is not in `list` is disabled, so an empty list disables every button.
     */
    private fun updateItems(list: ArrayList<String>) {
        items.forEach {
            it.setEnabled(list.contains(it.name))
        }
    }

    /**
     * Relationship starts an interactive mode, and boundary is dispatched without the title. Every
     * other action also sends the title editor text, plus a flag that is true only if that editor
     * is open and changed. `isOpened.value!!` throws if that value is null. Each click is logged,
     * whichever branch runs.
     */
    private fun click(item: Item) {
        when (item.action) {
            JSAction.RELATIONSHIP -> startAddingRelationship()
            JSAction.BOUNDARY -> EditorVms.webView(this).dispatch(item.action)
            else -> EditorVms.webView(this).dispatchWithTitle(
                    item.name,
                    EditorVms.titleEditorVm(this).isOpened.value!! && EditorVms.titleEditorVm(this).isChanged,
                    EditorVms.titleEditorVm(this).text.replace(
                            "[\u2028\u2029]".toRegex(),
                            "\n"
                    ).replace(
                            "\\",
                            "\\\\"
                    ).replace(
                            "\r",
                            "\\r"
                    ).replace(
                            "\n",
                            "\\n"
                    ).replace(
                            "\t",
                            "\\t"
                    ).replace(
                            "'",
                            "\\'"
                    ).replaceFirst(
                            "{",
                            "\\{"
                    )
            )
                    .also {
                        // The title editor is closed only after its text has been read for the
                        // dispatch.
                        EditorVms.titleEditorVm(this).close()
                    }
        }
        AnalyticsEvent.EDITOR_BOTTOM_ACTION.log(item.name)
    }

    /**
     * When the value is unchanged, the animation still restarts toward the same target.
     */
    private fun onIsOpenedChanged(isOpened: Boolean) {
        when (isOpened) {
            true -> open()
            false -> close()
        }
    }

    private fun close() {
        slideDown()
    }

    /**
     * The bar starts invisible. Its first `slideUp` makes it visible and starts it from one full
     * height down.
     */
    private fun initLayout() = AnkoContext.createDelegate(this).apply {
        // Because the bar is clickable, it takes the touches that land on it.
        isClickable = true
        visibility = View.INVISIBLE
        translationY = 1f
        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                    matchParent,
                    matchParent
            )
            items.forEach {
                insertButton(it)
            }
        }
        dividerLine()
    }

    private fun open() {
        slideUp()
        snackBar?.dismiss()
        snackBar = null
    }

    /**
     * Visibility stays VISIBLE; the bar is moved down by its own height.
     */
    private fun slideDown() {
        ViewCompat.animate(this).apply {
            translationY(this@BottomActionsBar.height.toFloat())
            setDuration(100)
        }.run { start() }
    }

    /**
     * The offset is set only while the bar is not visible; otherwise the slide starts from
     * wherever the bar is.
     */
    private fun slideUp() {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            translationY = height.toFloat()
        }
        ViewCompat.animate(this).apply {
            translationY(0.toFloat())
            setDuration(100)
        }.run { start() }
    }

    /**
     * The snackbar is built once, then kept until `open` dismisses it. Its cancel action resets
     * the editor state.
     */
    private fun startAddingRelationship() {
        if (snackBar == null) {
            snackBar = Snackbar
                    .make(this, R.string.add_relationship_tip, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.add_relationship_cancel) { EditorVms.editorStateVm(this).resetState() }
                    .also {
                        it.show()
                    }
        }
        snackBar?.let {
            it.setActionTextColor(ContextCompat.getColor(it.context, R.color.primary))
            it.show()
        }
        EditorVms.editorStateVm(this).setState(AddingRelationship())
    }

    private fun subscribeVms() {
        // The context must be an AppCompatActivity, because it serves as the lifecycle owner. Null
        // values are ignored.
        with(context as AppCompatActivity) {
            EditorVms.bottomActionsVm(this@BottomActionsBar).isOpened.observe(this, Observer {
                it?.let { onIsOpenedChanged(it) }
            })
            EditorVms.bottomActionsVm(this@BottomActionsBar).enables.observe(this, Observer {
                it?.let { updateItems(it) }
            })
        }
    }
}
