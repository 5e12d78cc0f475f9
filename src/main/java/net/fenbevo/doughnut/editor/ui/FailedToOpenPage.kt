/*
 * Shows the editor's failed-to-open layout: the view inflates that layout into itself, starts
 * hidden, and turns visible once the shared UI state becomes FailedToOpen; nothing here hides it
 * again.
 */
package net.fenbevo.doughnut.editor.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.states.FailedToOpen
import net.fenbevo.doughnut.util.observe
import viewmodels.getUIState

class FailedToOpenPage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating and hiding before observing means a FailedToOpen value can only switch the view to
     * visible, never be undone by the initial GONE.
     */
    init {
        inflateLayout()
        observeState()
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.editor_failed_to_open, this)
        visibility = View.GONE
    }

    private fun observeState() {
        observe(getUIState().state) {
            if (it is FailedToOpen) {
                visibility = View.VISIBLE
            }
        }
    }
}
