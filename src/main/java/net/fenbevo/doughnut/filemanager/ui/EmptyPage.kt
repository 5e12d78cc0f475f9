/*
 * Shows an empty-folder message by observing the shared folder view model and choosing among three
 * child message views. A change in the children list decides whether the page shows at all. A
 * change in the root flag chooses between the root and non-root messages. Both paths read the
 * loading flag and the current folder straight from the view model each time they run.
 */
package net.fenbevo.doughnut.filemanager.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.data.RootFolder
import net.fenbevo.doughnut.filemanager.viewmodel.FileManagerStores
import net.fenbevo.doughnut.databinding.FmEmptyPageBinding
import net.fenbevo.doughnut.util.observe

class EmptyPage(context: Context, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(context, attrs, defStyle) {

    private lateinit var binding: FmEmptyPageBinding

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    init {
        inflateBinding()
        bindViewModel()
    }

    private fun inflateBinding() {
        // The page starts hidden, and only updateChildren ever makes it visible again.
        visibility = View.GONE
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = FmEmptyPageBinding.inflate(inflater, this, true)
    }

    private fun bindViewModel() {
        val folderViewModel = FileManagerStores.folderViewModel(this)
        observe(folderViewModel.children()) {
            updateChildren(it)
        }
        observe(folderViewModel.isRoot()) {
            applyRootState(it)
        }
    }

    private fun updateChildren(children: List<DFile>) {
        val empty = children.isEmpty()
        // The page shows only for an empty list outside the root folder. For example, an empty
        // list while the current folder is a RootFolder leaves the page gone.
        visibility = if (empty && FileManagerStores.folderViewModel(this)
                .currentFolder().value !is RootFolder)
            View.VISIBLE else View.GONE

        if (visibility == View.VISIBLE) {
            // While loading, the root and non-root messages are hidden. The early return then
            // skips applyRootState, so they stay hidden.
            if (FileManagerStores.folderViewModel(this).isLoading().value == true) {
                binding.forSearch.visibility =
                        if (!TextUtils.isEmpty(FileManagerStores.folderViewModel(this).searchKeyword())) View.GONE else View.VISIBLE
                binding.forRoot.visibility =  View.GONE
                binding.notForRoot.visibility = View.GONE
                return
            }
        }

        binding.forSearch.visibility = View.GONE
        applyRootState(
            FileManagerStores.folderViewModel(this).isRoot().value == true)
    }

    private fun applyRootState(isRoot: Boolean) {
        // This is skipped while loading, so a root-flag change cannot bring back the messages that
        // updateChildren hid during a load.
        if (FileManagerStores.folderViewModel(this)
            .isLoading().value != true) {
            binding.forRoot.visibility = if (isRoot) View.VISIBLE else View.GONE
            binding.notForRoot.visibility = if (isRoot) View.GONE else View.VISIBLE
        }
    }
}
