/*
 * Shows a full-screen failure page over the editor when the editor's UI state becomes
 * FailedToOpen. On construction it inflates its layout into itself, starts hidden, and subscribes
 * to the view model's UI state stream. Only a FailedToOpen state changes its visibility, and no
 * branch hides it again afterwards.
 */
package net.fenbevo.donut.editor.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.common.observe
import app.editor.contract.LayoutIds
import app.editor.vm.uiStateViewModel as editorViewModel
import net.fenbevo.donut.editor.states.FailedToOpen
import net.fenbevo.donut.editor.states.UIState
import app.editor.vm.uiState

class FailedToOpenPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflation runs before subscribing, so the children already exist and the page is already
     * GONE before any state can be observed.
     */
    init {
        inflateLayout()
        observeUiState()
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.failedToOpenPage, this)
        visibility = View.GONE
    }

    private fun observeUiState() {
        observe(this, editorViewModel().uiState()) { state: UIState ->
            if (state is FailedToOpen) {
                visibility = View.VISIBLE
            }
        }
    }
}
