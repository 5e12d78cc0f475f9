/*
 * Two nested RecyclerView adapters for choosing a skeleton theme. ThemeAdapter lists colour
 * groups, and each row holds a grid whose SkeletonColorAdapter shows that group's themes as
 * ImageView thumbnails. A click on any theme that is not current goes back through the shared
 * itemOnClick callback. Item width, span count and spacing live in companion objects, so every
 * adapter instance shares them and they must be set before rows bind. Both adapters diff the old
 * list against the new one when items is assigned, and each row also refreshes single thumbnails
 * when the view model's recent colour ids or skeleton ids change.
 */
package app.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Loggable
import app.common.exts.loadSnowball
import app.common.exts.setGridSpacing
import app.common.exts.updateWithDiff
import app.common.observe
import app.ui.binding3.ListWithEmptyBinding
import net.fenbevo.donut.R
import app.editor.vm.SkeletonViewModel
import net.fenbevo.donut.editor.model.SkeletonColor
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.properties.Delegates

class SkeletonColorAdapter(private val itemOnClick: (SkeletonColor.Theme) -> Unit) :
    RecyclerView.Adapter<SkeletonColorAdapter.ThemeViewHolder>(), Loggable {
    /**
     * Assigning a new list compares it with the old one by equality and sends item-level
     * notifications rather than a full refresh.
     */
    var items: List<SkeletonColor.Theme> by Delegates.observable(listOf()) { _, oldValue, newValue ->
        updateWithDiff(oldValue, newValue) { a, b -> a == b }
    }
    /**
     * When this is true, no thumbnail is marked selected, not even the current theme; ThemeAdapter
     * sets it for the group named "Recent".
     */
    var locked = false

    companion object {
        /**
         * Every instance shares this value and reads it at bind time; while it is 0, thumbnails
         * get zero width and height.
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
            // Expects the view's context to be an AppCompatActivity, and looks up the
            // activity-scoped SkeletonViewModel on every bind.
            val activity = imageView.context as AppCompatActivity
            val vm = activity.getViewModel<SkeletonViewModel>()
            // Tapping the theme that is already current does nothing, so the callback fires only
            // on a real change.
            imageView.setOnClickListener { if (!vm.isCurrent(theme.id)) itemOnClick(theme) }

            // The division is integer: with itemWidth 118, a colour thumbnail is 118*39/59 = 78 px
            // tall and any other theme is 118*13/21 = 73 px.
            val width = itemWidth
            // Color themes and other themes use different thumbnail aspect ratios.
            val height = if (theme.isColor) width * 39 / 59 else width * 13 / 21

            imageView.layoutParams = RecyclerView.LayoutParams(width, height)
            imageView.isSelected = !locked && vm.isCurrent(theme.id)
            // The same drawable serves as foreground and background, and clipToOutline clips the
            // image to the background's outline.
            imageView.foreground = ContextCompat.getDrawable(imageView.context, R.drawable.skeleton_theme_item)
            imageView.clipToOutline = true
            imageView.setBackgroundResource(R.drawable.skeleton_theme_item)
            imageView.loadSnowball(theme.svg)
        }
    }
}

/**
 * Outer list of colour groups. Each row hosts its own grid of themes with a SkeletonColorAdapter,
 * built once per holder in init.
 */
class ThemeAdapter(
        private val itemOnClick: (SkeletonColor.Theme) -> Unit
) : RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = ListWithEmptyBinding.inflate(inflater)
        return ThemeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Same behaviour as the inner adapter: a new list is diffed against the old one by equality.
     */
    var items: List<SkeletonColor> by Delegates.observable(listOf()) { _, oldItems, newItems ->
        updateWithDiff(oldItems, newItems) { o, n -> o == n }
    }

    // 所有行共用的网格列数与间距
    companion object {
        /**
         * All ThemeAdapter rows share these values; setup and updateLayout only write them, and
         * bind reads them, so new values reach only rows bound afterwards.
         */
        private var spanCount: Int = 2
        private var itemSpacing: Int = 0

        fun updateSpacingAndSpan(spanCount: Int, itemSpacing: Int) {
            ThemeAdapter.spanCount = spanCount
            ThemeAdapter.itemSpacing = itemSpacing
        }

        fun setup(spanCount: Int, itemSpacing: Int) = updateSpacingAndSpan(spanCount, itemSpacing)

        fun updateLayout(spanCount: Int, itemSpacing: Int) = updateSpacingAndSpan(spanCount, itemSpacing)
    }

    inner class ThemeViewHolder(private val binding: ListWithEmptyBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // 仅刷新 id 出现在 data 中的主题
            fun observeLocales(recyclerView: RecyclerView, adapter: SkeletonColorAdapter,
                               data: LiveData<List<String>>) {
                // The observer is tied to the row's RecyclerView. intersect keeps each id that
                // appears in both lists once, and each match refreshes its first position; for
                // items [a, b, c] and ids [c, x], only position 2 is notified.
                recyclerView.observe(data) { ids ->
                    val currentIds = adapter.items.map(SkeletonColor.Theme::id)
                    val changeIds = currentIds.intersect(ids)
                    for (id in changeIds) {
                        adapter.notifyItemChanged(currentIds.indexOf(id))
                    }
                }
            }

            // Runs once per holder, so each row keeps one inner adapter across binds and only its
            // items and locked flag change.
            with(binding.list) {
                val themeAdapter = SkeletonColorAdapter(itemOnClick)
                adapter = themeAdapter
                val activity = context as AppCompatActivity
                val viewModel: SkeletonViewModel = activity.getViewModel<SkeletonViewModel>()
                // Both id lists feed the same handler, so a change to either one rebinds the
                // affected thumbnails, which recomputes their selection.
                observeLocales(this, themeAdapter, viewModel.recentColorIds)
                observeLocales(this, themeAdapter, viewModel.skeletonIds)
            }
        }

        fun bind(item: SkeletonColor) {
            item.run {
                // Only a group named exactly "Recent" is locked, which removes its selection
                // highlight and shows the R.string.recent text in place of the group title.
                val locked = name == "Recent"
                binding.list.run {
                    // A fresh GridLayoutManager on each bind picks up the current spanCount.
                    layoutManager = GridLayoutManager(context, spanCount)
                    // Half of itemSpacing is passed as the base spacing, and the lambda sets the
                    // full itemSpacing on top and bottom.
                    setGridSpacing(itemSpacing / 2) {
                        it.top = itemSpacing
                        it.bottom = itemSpacing
                    }
                    (adapter as SkeletonColorAdapter).run {
                        this.locked = locked
                        items = themes
                    }
                }

                binding.emptyText.text = if (locked) {
                    binding.emptyText.context.getString(R.string.recent)
                } else title
            }
        }
    }
}
