package app.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.addSpacing
import app.common.exts.updateItems
import app.common.observe
import app.editor.vm.SkeletonViewModel
import app.ui.binding3.ListWithEmptyBinding
import kotlin.properties.Delegates
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.SkeletonColor

/**
 * Outer list of colour groups. Each row hosts its own grid of themes with a ThemeAdapter, built
 * once per holder in init.
 */
class SkeletonColorAdapter(
        private val itemOnClick: (SkeletonColor.Theme) -> Unit
) : RecyclerView.Adapter<SkeletonColorAdapter.ThemeViewHolder>() {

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
     * Assigning a new list diffs it against the old one by equality, so only changed groups
     * rebind.
     */
    var items: List<SkeletonColor> by Delegates.observable(listOf()) { _, oldItems, newItems ->
        updateItems(this, oldItems, newItems) { o, n -> o == n }
    }

    // 所有行共用的网格列数与间距
    companion object {
        /**
         * These values are shared by all adapters and read in bind, so a change only affects rows
         * bound afterwards.
         */
        private var spanCount: Int = 2
        private var itemSpacing: Int = 0

        fun updateSpacingAndSpan(spanCount: Int, itemSpacing: Int) {
            SkeletonColorAdapter.spanCount = spanCount
            SkeletonColorAdapter.itemSpacing = itemSpacing
        }
    }

    inner class ThemeViewHolder(private val binding: ListWithEmptyBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // 仅刷新 id 出现在 data 中的主题
            fun observeLocales(recyclerView: RecyclerView, adapter: ThemeAdapter,
                               data: LiveData<List<String>>) {
                recyclerView.observe(data) { ids ->
                    val currentIds = adapter.items.map(SkeletonColor.Theme::id)
                    // Only themes present in both lists are refreshed. For example, current [a, b,
                    // c] and emitted [c, d] notifies position 2 alone.
                    val changeIds = currentIds.intersect(ids)
                    for (id in changeIds) {
                        adapter.notifyItemChanged(currentIds.indexOf(id))
                    }
                }
            }

            with(binding.list) {
                val themeAdapter = ThemeAdapter(itemOnClick)
                adapter = themeAdapter
                // The list's context must be an AppCompatActivity, otherwise this cast throws.
                val activity = context as AppCompatActivity
                val viewModel: SkeletonViewModel = ld.a_2.a(activity, null, null,
                        { jd.a_2.c.a(activity, activity) }, SkeletonViewModel::class, null)
                observeLocales(this, themeAdapter, viewModel.recentColorIds)
                observeLocales(this, themeAdapter, viewModel.skeletonIds)
            }
        }

        fun bind(item: SkeletonColor) {
            item.run {
                // The group named "Recent" is locked and shows the localized label instead of its
                // title.
                val locked = name == "Recent"
                binding.list.run {
                    layoutManager = GridLayoutManager(context, spanCount)
                    // With itemSpacing 16, side spacing is 8 while top and bottom get the full 16.
                    addSpacing(this, itemSpacing / 2) {
                        it.top = itemSpacing
                        it.bottom = itemSpacing
                    }
                    (adapter as ThemeAdapter).run {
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
