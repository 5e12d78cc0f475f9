/*
 * A move-destination panel: its toolbar and buttons send actions through the shared dispatcher,
 * and it redraws itself from the move store's visible, currentFolder and folders streams. When
 * visible turns true it shows itself, animates in and asks the store to navigate to a fresh
 * starting document; after that the folder list and toolbar follow whatever the store publishes.
 * The Move button is disabled while the current folder equals the parent of the last entry in the
 * store's path.
 */
package net.fenbevo.doughnut.documentmanager.ui.move

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.MoveViewBinding
import document.Document
import move.MoveAdapter
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.documentmanager.action.CreateFolderInMove
import net.fenbevo.doughnut.documentmanager.action.HideMove
import net.fenbevo.doughnut.documentmanager.action.Move
import net.fenbevo.doughnut.documentmanager.action.PressBack
import net.fenbevo.doughnut.util.fadeIn
import net.fenbevo.doughnut.util.fadeOut
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.slideIn
import net.fenbevo.doughnut.util.slideOut
import store.StoreProvider

class MoveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflation must run first: binding is lateinit, so listeners or observers that read it before
     * inflateBinding would throw.
     */
    init {
        inflateBinding()
        bindListeners()
        observeState()
    }

    private lateinit var binding: MoveViewBinding
    private fun inflateBinding() {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = MoveViewBinding.inflate(layoutInflater, this, true)
        binding.toolbar.inflateMenu(R.menu.document_move)
        binding.toolbar.setOnMenuItemClickListener(::onCreateFolderClick)
        binding.list.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * The create-folder action is sent for any item of this menu, and true marks the click as
     * handled.
     */
    private fun onCreateFolderClick(item: MenuItem): Boolean {
        StoreProvider.dispatcher(this).dispatch(CreateFolderInMove())
        return true
    }

    private fun bindListeners() {
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        binding.hideButton.setOnClickListener(::onHideClick)
        binding.moveButton.setOnClickListener(::onMoveClick)
    }

    private fun onNavigationClick(view: View) {
        StoreProvider.dispatcher(this).dispatch(PressBack())
    }

    private fun onHideClick(view: View) {
        StoreProvider.dispatcher(this).dispatch(HideMove())
    }

    private fun onMoveClick(view: View) {
        StoreProvider.dispatcher(this).dispatch(Move())
    }

    private fun observeState() {
        val store = StoreProvider.moveStore(this)
        observe(store.visible, ::toggle)
        // Both streams call an overload named updateBy, and Kotlin picks it by element type: a
        // Document updates the toolbar and a List<Document> rebuilds the list.
        observe(store.currentFolder, ::updateBy)
        observe(store.folders, ::updateBy)
    }

    private fun toggle(show: Boolean) {
        if (show) show() else hide()
    }

    private fun show() {
        visibility = VISIBLE
        binding.mask.fadeIn()
        binding.wrap.slideIn()
        // Navigation is reset on every show, so each opening starts from the document built here
        // and not from the folder last browsed.
        StoreProvider.moveStore(this).navigateTo(Document.fromPath(""))
    }

    private fun hide() {
        binding.mask.fadeOut()
        // GONE is set only in the end callback so the panel stays visible while it slides out.
        binding.wrap.slideOut {
            visibility = GONE
        }
    }

    private fun updateBy(list: List<Document>) {
        // Each emission installs a new adapter rather than updating the old one.
        binding.list.adapter = MoveAdapter(list)
        binding.emptyTip.visibility = if (list.isEmpty()) VISIBLE else GONE
    }

    private fun updateBy(document: Document) {
        binding.toolbar.apply {
            // Both icons share the navigation listener, so the cross at the root and the back
            // arrow deeper in the tree both dispatch PressBack.
            if (document.isRoot) {
                setTitle(R.string.fm_move_title)
                setNavigationIcon(R.drawable.ic_cross)
            } else {
                title = document.name
                setNavigationIcon(R.drawable.ic_back)
            }
        }
        updateMoveEnabled(document)
    }

    private fun updateMoveEnabled(current: Document) {
        // With an empty path the method returns early and the button keeps its previous state.
        // Example: if the target's parent is folder A, browsing A sets enabled false and alpha
        // 0.33, while browsing B enables it at alpha 1.
        val target = StoreProvider.moveStore(this).path().lastOrNull() ?: return
        val canMove = target.parent != current
        binding.moveButton.isEnabled = canMove
        binding.moveButton.alpha = if (canMove) 1f else 0.33f
    }
}
