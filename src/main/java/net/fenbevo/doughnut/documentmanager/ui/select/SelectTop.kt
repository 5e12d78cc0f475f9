/*
 * A top bar for multi-selection: the quit and toggle-all buttons dispatch actions, the select
 * store's selecting flag slides the bar vertically in or out, and allSelected dims the toggle
 * button. The slides are done here by animating the view's own translationY.
 */
package net.fenbevo.doughnut.documentmanager.ui.select

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import databinding.SelectTopBinding
import net.fenbevo.doughnut.documentmanager.action.QuitSelecting
import net.fenbevo.doughnut.documentmanager.action.ToggleAllSelected
import net.fenbevo.doughnut.util.observe
import store.StoreProvider

class SelectTop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflateBinding()
        bindListeners()
        observeState()
    }

    private lateinit var binding: SelectTopBinding
    private fun inflateBinding() {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = SelectTopBinding.inflate(layoutInflater, this, true)
        visibility = GONE
        isClickable = true
    }

    private fun bindListeners() {
        binding.quitButton.setOnClickListener(::onQuitClick)
        binding.toggleAllButton.setOnClickListener(::onToggleAllClick)
    }

    private fun onQuitClick(view: View) {
        StoreProvider.dispatcher(this).dispatch(QuitSelecting())
    }

    private fun onToggleAllClick(view: View) {
        StoreProvider.dispatcher(this).dispatch(ToggleAllSelected())
    }

    private fun observeState() {
        observe(StoreProvider.selectStore(this).selecting, ::toggleBy)
        observe(StoreProvider.selectStore(this).allSelected, ::updateBy)
    }

    private fun toggleBy(show: Boolean) {
        if (show) slideIn() else slideOut()
    }

    private fun slideIn() {
        visibility = VISIBLE
        // The bar is placed one full height above its resting spot, and the animation back to 0 is
        // posted so it starts on a later main-thread pass, after the switch to VISIBLE.
        translationY = -height.toFloat()
        post {
            ViewCompat.animate(this)
                .translationY(0f)
                .start()
        }
    }

    private fun slideOut() {
        // The bar moves up by its own height and becomes GONE only when the animation ends, so it
        // keeps its layout space until then.
        ViewCompat.animate(this)
            .translationY(-height.toFloat())
            .withEndAction {
                visibility = GONE
            }
            .start()
    }

    private fun updateBy(allSelected: Boolean) {
        // When everything is selected the toggle button drops to 0.3 alpha; otherwise it is fully
        // opaque.
        binding.toggleAllButton.alpha = if (allSelected) 0.3f else 1f
    }
}
