/*
 * Shows the current folder's documents in a grid sized from the view's width and keeps the grid in
 * step with the stores. Observers route sort changes, changed positions and document lists to the
 * matching updateBy overload. A succeeded work tagged DocumentUpdated refreshes the drawer store.
 * An empty list shows the empty page, and the first non-empty list plays a layout animation.
 */
package net.fenbevo.doughnut.documentmanager.ui

import adapters.DocumentAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.work.WorkInfo
import config.workManager
import databinding.DocumentsViewBinding
import kotlin.math.ceil
import kotlin.math.max
import models.Document
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.addItemDecoration
import net.fenbevo.doughnut.util.dpToPx
import net.fenbevo.doughnut.util.isSearch
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.observeEmptyState
import net.fenbevo.doughnut.util.widthOf
import sorting.SortBy
import stores.StoreProvider

class DocumentsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), HasLogger {

    private val binding = DocumentsViewBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this, true
    )

    init {
        setupGrid()
        observeData()
    }

    private fun setupGrid() {
        val idealItemWidth = dpToPx(180)
        // Never fewer than two columns, even when the width holds fewer ideal-width items. If
        // dpToPx(180) gives 360 and the width is 1200, the grid gets 3 columns, a gap of 1200 %
        // 360 / 4 = 30, and an item width of (1200 - 120) / 3 = 360.
        val spanCount = max(widthOf(this) / idealItemWidth, 2)
        val itemSpace =
            if (spanCount == 2) dpToPx(8) else widthOf(this) % idealItemWidth / (spanCount + 1)
        val itemWidth = (widthOf(this) - itemSpace * (spanCount + 1)) / spanCount
        binding.documents.adapter = DocumentAdapter(itemWidth)
        binding.documents.layoutManager = GridLayoutManager(context, spanCount)
        binding.documents.addItemDecoration { outRect, view, parent ->
            val position = parent.d0(view)
            if (position == -1) return@addItemDecoration
            val manager = parent.layoutManager as GridLayoutManager
            val adapter = parent.adapter!!
            val rowCount = ceil(adapter.itemCount.toFloat() / manager.b3()).toInt()
            val left = position % manager.b3()
            val right = manager.b3() - left
            // Splits each gap so columns get equal total offsets and neighbours sum to one full
            // gap. If manager.b3() returns 3 and the gap is 12, the columns get left/right offsets
            // of 12/4, 8/8 and 4/12.
            outRect.left = (itemSpace * (right.toFloat() / manager.b3())).toInt()
            outRect.right = (itemSpace * ((left + 1).toFloat() / manager.b3())).toInt()
            if (position < spanCount) {
                outRect.top = itemSpace
            }
            // Items in the last row get dpToPx(88) below them instead of the gap.
            if (rowCount == ceil((position + 1).toFloat() / manager.b3()).toInt()) {
                outRect.bottom = dpToPx(88)
            } else {
                outRect.bottom = itemSpace
            }
            // After the last item is decorated, the up to b3() items before it are re-notified in
            // a later post. Items that were laid out while in the last row are then laid out
            // again.
            if (position + 1 == adapter.itemCount) {
                parent.post {
                    val start = max(0, position - manager.b3())
                    parent.adapter?.notifyItemRangeChanged(
                        start,
                        position - start
                    )
                }
            }
        }
    }

    private fun observeData() {
        observe(StoreProvider.drawerStore(this).sortBy, ::updateBy)
        observe(StoreProvider.documentStore(this).changedPosition, ::updateBy)
        observe(StoreProvider.documentStore(this).documents, ::updateBy)
        observe(workManager.getWorkInfosByTagLiveData("DocumentUpdated"), ::documentsUpdated)
    }

    /**
     * Only the first WorkInfo for the tag is checked; an empty list does nothing.
     */
    private fun documentsUpdated(workInfos: List<WorkInfo>) {
        val firstWork = workInfos.firstOrNull()
        if (firstWork?.state == WorkInfo.State.SUCCEEDED) {
            workManager.h()
            StoreProvider.drawerStore(this).refresh()
        }
    }

    private fun updateBy(position: Int) {
        binding.documents.adapter?.notifyItemChanged(position)
    }

    /**
     * A missing adapter skips the list update, but the empty page still follows the list size.
     */
    private fun updateBy(documents: List<Document>) {
        logger.debug("The size of ${StoreProvider.documentStore(this).currentFolder}'s children: ${documents.size}")
        (binding.documents.adapter as DocumentAdapter?)?.setDocuments(documents)
        binding.empty.updateVisibility(documents.isEmpty())
        if (documents.isNotEmpty() && firstLayout) {
            binding.documents.layoutAnimation =
                AnimationUtils.loadLayoutAnimation(context, R.anim.document_folder_in)
            firstLayout = false
        }
    }

    private fun updateBy(sortBy: SortBy) {
        when (StoreProvider.drawerStore(this).documentType.isSearch) {
            true -> StoreProvider.documentStore(this).sortSearch(sortBy)
            else -> StoreProvider.documentStore(this).sortDocuments(sortBy)
        }
    }

    // Initialized after the init block, so the first non-empty list gets the layout animation
    private var firstLayout = true

    fun scrollToTop() {
        binding.documents.r1(0)
    }

    /**
     * Rebuilds the adapter, layout manager and spacing from the current width.
     */
    fun load() {
        setupGrid()
        StoreProvider.documentStore(this).documents.observeEmptyState()
    }
}
