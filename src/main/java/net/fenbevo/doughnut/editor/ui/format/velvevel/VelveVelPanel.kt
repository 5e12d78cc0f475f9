/*
 * A FrameLayout panel that shows a list of quick styles and keeps its look in step with several
 * view models. The init block inflates the layout first and then subscribes to four sources. The
 * velveVel view model's open flag shows or hides the panel, and its style list fills the
 * RecyclerView. The format background colour picks a light or dark panel background, and the
 * editor's bottom-only flag switches between a grid and a vertical list.
 */
package net.fenbevo.doughnut.editor.ui.format.velvevel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.QuickStyleAdapter
import databinding.QuickStylePanelBinding
import injection.editorVm
import injection.formatVm
import injection.navigator
import injection.velveVelVm
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.model.format.VelveVelInfo
import net.fenbevo.doughnut.util.hide
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.show

class VelveVelPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private lateinit var binding: QuickStylePanelBinding

    /**
     * Inflation must come first because every observer callback below reads the lateinit binding.
     */
    init {
        inflateBinding()
        observeState()
    }

    private fun inflateBinding() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = QuickStylePanelBinding.inflate(layoutInflater, this, true)
        binding.closeButton.setOnClickListener { navigator.close() }
    }

    private fun observeState() {
        with(velveVelVm) {
            observe(isOpened, ::onIsOpenedChanged)
            observe(styles, ::onStylesFetched)
        }
        observe(formatVm.bgColor, ::updateBg)
        observe(editorVm.isBottomOnly, ::updateByIsBottomOnly)
    }

    private fun updateByIsBottomOnly(isBottomOnly: Boolean) {
        // In bottom-only mode the styles are laid out in two columns; otherwise they form a single
        // vertical list.
        binding.recyclerView.layoutManager = if (isBottomOnly) {
            GridLayoutManager(context, 2)
        } else {
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun onIsOpenedChanged(isOpened: Boolean) = if (isOpened) show() else hide()

    private fun onStylesFetched(styles: ArrayList<VelveVelInfo>) {
        // An empty list while the panel is visible closes it through the navigator. An empty list
        // while the panel is hidden still installs an empty adapter.
        if (styles.isEmpty() && isVisible) {
            navigator.close()
        } else {
            binding.recyclerView.adapter = QuickStyleAdapter(styles)
        }
    }

    private fun updateBg(@ColorInt color: Int) {
        val bg = when {
            // Luminance under 0.5 counts as dark: black (0.0) takes the dark resource colour and
            // white (1.0) takes plain white.
            ColorUtils.calculateLuminance(color) < 0.5 ->
                ContextCompat.getColor(context, R.color.quick_style_panel_dark_bg)
            else -> Color.WHITE
        }
        // Only the layer with id bgItem is recoloured, and the whole layered drawable then becomes
        // the container's background.
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.editor_search_result_panel_bg) as LayerDrawable
        (drawable.findDrawableByLayerId(R.id.bgItem) as GradientDrawable).setColor(bg)
        binding.container.background = drawable
    }
}
