package app.ui2

import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.Loggable
import app.common.exts.loadSnowball
import app.common.exts.notifyDiff
import net.fenbevo.donut.R
import app.editor.vm.SkeletonViewModel
import net.fenbevo.donut.editor.model.SkeletonColor
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.properties.Delegates

class SkeletonColorAdapter(private val itemOnClick: (SkeletonColor.Theme) -> Unit) :
    RecyclerView.Adapter<SkeletonColorAdapter.ThemeViewHolder>(), Loggable {
    /**
     * Each assignment compares the old and new lists by equality and notifies only the
     * differences.
     */
    var items: List<SkeletonColor.Theme> by Delegates.observable(listOf()) { _, oldValue, newValue ->
        notifyDiff(oldValue, newValue) { a, b -> a == b }
    }
    /**
     * Read only at bind time, so changing it takes effect only on rebind.
     */
    var locked = false

    companion object {
        /**
         * Shared by every adapter instance. While it is 0, items are laid out with zero size, so
         * setItemWidth must run before binding.
         */
        private var itemWidth = 0
        fun setItemWidth(width: Int) {
            itemWidth = width
        }
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.bind(items[position])
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        return ThemeViewHolder(ImageView(parent.context))
    }

    override fun getItemCount() = items.size

    inner class ThemeViewHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {
        fun bind(theme: SkeletonColor.Theme) {
            // The cast throws unless the view's context is an AppCompatActivity.
            val activity = imageView.context as AppCompatActivity
            val vm = activity.getViewModel<SkeletonViewModel>()
            // Tapping the current theme does nothing.
            imageView.setOnClickListener { if (!vm.isCurrent(theme.id)) itemOnClick(theme) }

            val width = itemWidth
            // Color themes and other themes use different thumbnail aspect ratios.
            val height = if (theme.isColor) width * 39 / 59 else width * 13 / 21

            imageView.layoutParams = RecyclerView.LayoutParams(width, height)
            // While locked, no item shows as selected, even the current theme.
            imageView.isSelected = !locked && vm.isCurrent(theme.id)
            imageView.foreground = ContextCompat.getDrawable(imageView.context, R.drawable.skeleton_theme_item)
            imageView.clipToOutline = true
            imageView.setBackgroundResource(R.drawable.skeleton_theme_item)
            imageView.loadSnowball(theme.svg)
        }
    }
}
