/*
 * Shows the current folder's documents as a grid of cards, with an empty page from the same
 * binding. After a short delay, updateGrid sizes the columns from the view width, and only then
 * observeData subscribes to sort order, single-item changes, the children list and WorkManager
 * results. Sort changes re-sort through the documents view model, which re-emits children. Each
 * emitted list fills the adapter and drives the empty page. Finished document work either
 * refreshes documents or shows its error message.
 */
package net.fenbevo.donut.documentmanager.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.work.WorkInfo
import app.archive.Document
import app.base.workManager
import app.common.Loggable
import app.common.exts.dpToPxInt
import app.common.exts.isTrue
import app.common.exts.notifyChanged
import app.common.exts.addOffsetDecoration
import app.common.getViewWidth
import app.common.observe
import app.common.showLongToast
import app.document.ui.DocumentListAdapter
import app.documents.ViewModels
import app.model.SortBy
import app.ui.binding2.EmptyListBinding
import kotlin.math.ceil
import net.fenbevo.donut.document.worker.SimpleDocumentWorker
import res.Anims

class DocumentsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), Loggable {
    private val binding = EmptyListBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true
    )
    /**
     * Set true at construction, then cleared after the first non-empty list plays the entry
     * animation.
     */
    private var shouldAnimate = false

    init {
        // Runs 50 ms later on the view's queue, so the grid is sized from whatever width the view
        // has by then.
        postDelayedAction {
            updateGrid()
            observeData()
        }
        shouldAnimate = true
    }

    private fun postDelayedAction(action: () -> Unit) {
        postDelayed({ action() }, 50)
    }

    private fun documentsUpdated(list: List<WorkInfo>) {
        // Only the first WorkInfo with the tag is inspected.
        list.firstOrNull()?.let {
            when (it.state) {
                WorkInfo.State.SUCCEEDED -> {
                    ViewModels.getStatesVmOf(this).refreshDocuments()
                }

                WorkInfo.State.FAILED -> {
                    val error = SimpleDocumentWorker.getErrorMessage(it.outputData)
                    error?.let { m -> showLongToast(m) }
                }

                else -> {
                }
            }
            // Pruning runs only for succeeded or failed work, so finished records stop reappearing
            // while running work stays observable.
            if (it.state == WorkInfo.State.SUCCEEDED || it.state == WorkInfo.State.FAILED) {
                workManager.pruneWork()
            }
        }
    }

    private fun updateGrid() {
        val standard = dpToPxInt(180)

        // Take standard = 540 px. A width of 1080 px gives 2 columns. A width of 1800 px gives 3
        // columns, spacing = (1800 % 540) / 4 = 45 and cardWidth = (1800 - 180) / 3 = 540.
        val columnNum = (getViewWidth() / standard)
            .let { if (it < 2) 2 else it }

        val spacing = if (columnNum == 2)
            dpToPxInt(8)
        else
            getViewWidth() % standard / (columnNum + 1)

        val cardWidth = (getViewWidth() - spacing * (columnNum + 1)) / columnNum

        // A new adapter starts empty; refresh re-emits children to refill it.
        binding.documents.adapter = DocumentListAdapter(cardWidth)
        binding.documents.layoutManager = GridLayoutManager(context, columnNum)
        binding.documents.addOffsetDecoration { outRect, view, parent ->
            val position = parent.getChildAdapterPosition(view)
            if (position == -1) return@addOffsetDecoration
            val lm = parent.layoutManager as GridLayoutManager
            val adapter = parent.adapter!!
            val itemCount = adapter.itemCount
            val spanCount = lm.spanCount
            val column = position % spanCount

            // split the spacing between neighbouring columns so every gap is equal
            outRect.left = (spacing * ((spanCount - column) / spanCount.toFloat())).toInt()
            outRect.right = (spacing * ((column + 1) / spanCount.toFloat())).toInt()

            // Only the first row gets top spacing.
            if (position < columnNum) outRect.top = spacing
            // With 7 items in 3 columns, the last row index is 3. Position 6 is also in row 3, so
            // it gets the 88 dp bottom offset.
            val lastRowIdx = ceil(itemCount / spanCount.toFloat()).toInt()
            val currRowIdx = ceil((position + 1) / spanCount.toFloat()).toInt()
            outRect.bottom = if (lastRowIdx == currRowIdx)
                dpToPxInt(88) else
                spacing

            // once the last item is laid out, refresh the items before it so their offsets are recomputed
            if (position + 1 == itemCount) {
                parent.post {
                    // For position 6 with 3 columns, this refreshes positions 3 to 5, starting at
                    // 0 or above; the last item itself is excluded.
                    val start = maxOf(0, position - spanCount)
                    parent.adapter?.notifyItemRangeChanged(
                        start,
                        position - start
                    )
                }
            }
        }
    }

    private fun updateBy(sortBy: SortBy) {
        // While searching, the search results are sorted instead of the folder's children.
        if (ViewModels.getStatesVmOf(this).isSearching().isTrue)
            ViewModels.getDocumentsVmOf(this).sortSearchResults(sortBy)
        else ViewModels.getDocumentsVmOf(this).sortChildren(sortBy)
    }

    private fun updateBy(i: Int) {
        // Redraws just the position reported by the view model.
        binding.documents.adapter?.notifyItemChanged(i)
    }

    private fun updateBy(list: List<Document>) {
        logger.debug("The size of ${ViewModels.getDocumentsVmOf(this).currentFolder()}'s children: ${list.size}")

        // The nullable cast skips updating when no adapter is set.
        val adapter = binding.documents.adapter as DocumentListAdapter?
        adapter?.items = list
        // The checkboxes are drawn on bind, so a change of the selection alone redraws them too.
        adapter?.notifyItemRangeChanged(0, list.size)

        // The empty page decides for itself whether to show, using loading and search state.
        binding.emptyPage.updateState(list.isEmpty())

        // Invoke layoutAnimation only once for animating items when the first opened
        if (list.isNotEmpty() && shouldAnimate) {
            binding.documents.layoutAnimation =
                AnimationUtils.loadLayoutAnimation(context, Anims.itemsAppear)

            shouldAnimate = false
        }
    }

    /**
     * Jumps to the first item without animation.
     */
    fun scrollToTop() = binding.documents.scrollToPosition(0)

    fun refresh() {
        postDelayedAction {
            updateGrid()
            // Re-emitting children makes the observer fill the adapter that updateGrid just
            // created.
            ViewModels.getDocumentsVmOf(this).children().notifyChanged()
        }
    }

    private fun observeData() {
        observe(this, ViewModels.getStatesVmOf(this).sortBy()) { updateBy(it) }
        observe(this, ViewModels.getDocumentsVmOf(this).changedPosition()) { updateBy(it) }
        observe(this, ViewModels.getDocumentsVmOf(this).children()) { updateBy(it) }
        // Watches work tagged DocumentUpdated, whose results go to documentsUpdated.
        observe(this, workManager.getWorkInfosByTagLiveData("DocumentUpdated")) { documentsUpdated(it) }
    }
}
