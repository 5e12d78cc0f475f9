/*
 * Lists quick styles and slides up or down as the quick style view model's isOpened changes. Four
 * streams are observed: styles fill the list with a new VelveVelAdapter, the background color
 * recolors the header, and isBottomOnly switches the list between a two-column grid and a vertical
 * list. Tapping the frame, or receiving an empty style list while visible, navigates back.
 */
package net.fenbevo.donut.editor.ui.format.velvevel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.observe
import app.ui.binding3.RecyclerTextBinding
import app.common.exts.slideDown
import app.common.exts.slideUp
import net.fenbevo.donut.editor.model.format.VelveVelInfo
import app.editor.contract.ColorRes
import res.DrawableRes
import app.editor.contract.ViewIds
import app.velvevel.VelveVelAdapter
import app.editor.vm.getBgVm
import app.editor.vm.getEditorVm
import app.editor.vm.getNavigator
import app.editor.vm.getQuickStyleVm
import androidx.core.graphics.ColorUtils
import app.editor.vm.isOpened
import app.editor.vm.bg
import app.editor.vm.navigateBack

class VelveVelPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: RecyclerTextBinding

    init {
        initBinding()
        // Observer callbacks write to binding, which is lateinit, so the binding is inflated
        // before any observer is registered.
        bindViewModel()
    }

    private fun initBinding() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = RecyclerTextBinding.inflate(inflater, this, true)
        binding.frame.setOnClickListener { onCloseClicked() }
    }

    private fun onCloseClicked() {
        getNavigator().navigateBack()
    }

    private fun onIsOpenedChanged(shown: Boolean) {
        if (shown) {
            slideUp()
        } else {
            slideDown()
        }
    }

    private fun onStylesFetched(styles: ArrayList<VelveVelInfo>) {
        // An empty list closes a visible panel instead of showing nothing; when the panel is not
        // visible, an empty adapter is set instead.
        if (styles.isEmpty() && visibility == View.VISIBLE) {
            getNavigator().navigateBack()
        } else {
            binding.list.adapter = VelveVelAdapter(styles)
        }
    }

    private fun bindViewModel() {
        val vm = getQuickStyleVm()
        observe(vm.isOpened, ::onIsOpenedChanged)
        observe(vm.styles, ::onStylesFetched)
        observe(getBgVm().bg, ::updateBg)
        observe(getEditorVm().isBottomOnly, ::updateByIsBottomOnly)
    }

    private fun updateBg(bg: Int) {
        // Dark backgrounds get the tinted header color, light ones plain white
        val darkMode = ColorUtils.calculateLuminance(bg) < 0.5
        val color = when (darkMode) {
            true -> ContextCompat.getColor(context, ColorRes.lightColor)
            false -> Color.WHITE
        }
        val drawable =
            ContextCompat.getDrawable(context, DrawableRes.velveVelBg) as LayerDrawable
        // The layer with id colorLayer must be a GradientDrawable, otherwise this cast throws.
        val colorDrawable =
            (drawable.findDrawableByLayerId(ViewIds.colorLayer) as GradientDrawable)
        colorDrawable.setColor(color)
        binding.header.background = drawable
    }

    private fun updateByIsBottomOnly(isBottomOnly: Boolean) {
        // The layout manager is replaced on every emission, so the list lays out its items again
        // each time.
        binding.list.layoutManager = when (isBottomOnly) {
            true -> GridLayoutManager(context, 2)
            else -> LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }
}
