/*
 * Shows the editor's insert actions as a vertical list of text rows and keeps each row's enabled
 * state in step with action updates. The insert view model's open flag shows or hides the panel.
 * onShown inflates the layout and adds one row per action, tagging each row with its action type
 * so that updateAction can find it later. Because binding is assigned in onShown, show and
 * updateAction need it to have run first, or Kotlin throws UninitializedPropertyAccessException.
 */
package net.fenbevo.donut.editor.ui.insert

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.AnalyticsEvent
import app.common.exts.dpToPxInt
import app.common.exts.installMouseFilter
import app.common.getDrawableId
import app.common.getStringId
import app.common.observe
import app.editor.contract.ColorRes
import app.editor.contract.KeyboardWatcher
import app.editor.contract.StringRes
import app.editor.vm.getActionViewModel
import app.editor.vm.getInsertViewModel
import app.ui.binding3.ScrollToolbarBinding
import app.ui2.DeferredFrameLayout
import java.util.Locale
import app.editor.vm.isOpen
import app.editor.vm.actionUpdates
import app.editor.vm.actions

class InsertPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DeferredFrameLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: ScrollToolbarBinding

    // Inflates the content lazily and builds one row per insert action.
    override fun onShown() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ScrollToolbarBinding.inflate(inflater, this, true)
        installMouseFilter()
        addActionViews()
    }

    override fun show() {
        // Each opening starts scrolled to the first action and logs an open event before the base
        // class shows the panel.
        binding.scrollView.scrollTo(0, 0)
        AnalyticsEvent.EDITOR_INSERT.track("open")
        super.show()
    }

    override fun observeVisibility() {
        super.observeVisibility()
        observe(getInsertViewModel().isOpen(), ::toggle)
        // Open state drives show and hide, and each action update refreshes one row, named by its
        // action type.
        observe(getActionViewModel().actionUpdates(), ::updateAction)
    }

    private fun toggle(visible: Boolean) {
        when {
            visible -> show()
            else -> hide()
        }
    }

    private fun updateAction(actionType: String) {
        // Finds the row whose tag equals actionType, as set in addActionViews. An unknown type
        // finds no view, so nothing changes. Disabled rows are dimmed to a third of full opacity.
        binding.contentLayout.findViewWithTag<View>(actionType)?.apply {
            isEnabled = getActionViewModel().isEnabled(actionType)
            alpha = if (isEnabled) 1.0f else 0.33f
        }
    }

    private fun addActionViews() {
        val textColor = ContextCompat.getColor(context, ColorRes.actionText)
        getInsertViewModel().actions().forEach { action ->
            binding.contentLayout.addView(TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(textColor)
                setBackgroundResource(KeyboardWatcher.actionBackground)
                textSize = 16f
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, dpToPxInt(48))
                compoundDrawablePadding = dpToPxInt(16)
                dpToPxInt(16).let { setPadding(it, paddingTop, it, paddingBottom) }
                // Only the sticker and marker actions get a trailing arrow. Passing 0 as the
                // resource id leaves the end slot empty.
                val endDrawable = when (action.actionType == "SHOW_STICKER" || action.actionType == "SHOW_MARKER") {
                    true -> KeyboardWatcher.nextArrow
                    else -> 0
                }
                setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawableId(action.resTag), 0, endDrawable, 0)
                (when (action.actionType == "MODIFY_TOPIC_LINK") {
                    true -> StringRes.topicLink
                    else -> getStringId(action.resTag)
                }).also { setText(it) }
                tag = action.actionType
                setOnClickListener { actionView ->
                    action.execute(actionView.context)
                    // The analytics label is the part before the first underscore, lowercased with
                    // a fixed locale so it does not change with the device language. For example,
                    // SHOW_STICKER is tracked as "show". A type with no underscore is used whole.
                    action.actionType.substringBefore("_").lowercase(Locale.ENGLISH).let { AnalyticsEvent.EDITOR_INSERT.track(it) }
                }
            })
        }
    }
}
