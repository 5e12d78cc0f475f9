/*
 * Presents a sheet for choosing a destination folder, with a toolbar, home and move buttons, and a
 * folder list. Opening and closing, the current destination and the folder list all come from
 * observing the move view model. Taps on buttons and the menu are sent as actions to the file
 * manager view model instead. Opening also asks the move view model to navigate to a DonutFile
 * built from an empty path. Each destination change rechecks whether moving is allowed.
 */
package net.fenbevo.doughnut.filemanager.ui.move

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.data.DonutFile
import net.fenbevo.doughnut.filemanager.action.HomeAction
import net.fenbevo.doughnut.filemanager.action.MoveAction
import net.fenbevo.doughnut.filemanager.action.NavigateUpAction
import net.fenbevo.doughnut.filemanager.action.NewFolderAction
import net.fenbevo.doughnut.filemanager.viewmodel.FileManagerStores
import net.fenbevo.doughnut.databinding.FmMoveBinding
import net.fenbevo.doughnut.util.fadeIn
import net.fenbevo.doughnut.util.fadeOut
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.slideIn
import net.fenbevo.doughnut.util.slideOut

class MoveView(context: Context, attrs: AttributeSet?, defStyle: Int)
    : FrameLayout(context, attrs, defStyle) {

    private lateinit var binding: FmMoveBinding

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    init {
        bindViews()
        setupClickListeners()
        bindViewModel()
    }

    private fun bindViews() {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = FmMoveBinding.inflate(inflater, this, true)
        binding.toolbar.inflateMenu(R.menu.fm_move)
        // Any menu item dispatches NewFolderAction, because the listener never checks which item
        // was tapped. Returning true marks the click as handled.
        binding.toolbar.setOnMenuItemClickListener {
            FileManagerStores.fileManagerViewModel(this).dispatch(NewFolderAction())
            true
        }
        binding.foldersView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    private fun setupClickListeners() {
        // The icon is a cross at the root and a back arrow elsewhere (see updateToolbar). Either
        // way, a tap dispatches NavigateUpAction.
        binding.toolbar.setNavigationOnClickListener {
            FileManagerStores.fileManagerViewModel(this).dispatch(NavigateUpAction())
        }
        binding.home.setOnClickListener {
            FileManagerStores.fileManagerViewModel(this).dispatch(HomeAction())
        }
        binding.move.setOnClickListener {
            FileManagerStores.fileManagerViewModel(this).dispatch(MoveAction())
        }
    }

    private fun bindViewModel() {
        val moveViewModel = FileManagerStores.moveViewModel(this)
        observe(moveViewModel.isOpened()) {
            toggle(it)
        }
        observe(moveViewModel.destination()) {
            updateToolbar(it)
        }
        observe(moveViewModel.folders()) {
            showFolders(it)
        }
    }

    private fun toggle(isOpened: Boolean) {
        if (isOpened) show() else hide()
    }

    private fun show() {
        visibility = View.VISIBLE
        fadeIn(binding.mask)
        slideIn(binding.wrap)
        FileManagerStores.moveViewModel(this).navigateTo(DonutFile("", true))
    }

    private fun hide() {
        fadeOut(binding.mask)
        // Visibility is set to GONE inside the callback given to slideOut rather than right away.
        // This differs from show, which makes the view visible before animating.
        slideOut(binding.wrap) {
            visibility = GONE
        }
    }

    private fun showFolders(folders: List<DFile>) {
        // A new adapter is built for every folder list, replacing the old one rather than updating
        // it. The empty tip shows only when the list has no folders.
        binding.foldersView.adapter = FolderListAdapter(folders)
        binding.emptyTip.visibility = if (folders.isEmpty()) VISIBLE else GONE
    }

    private fun updateToolbar(destination: DFile) {
        binding.toolbar.apply {
            if (destination.isRoot()) {
                setTitle(R.string.fm_move_title)
                setNavigationIcon(R.drawable.ic_cross)
            } else {
                title = destination.name
                setNavigationIcon(R.drawable.ic_back)
            }
        }
        // Moving into the folder the selection already lives in is disabled
        if (FileManagerStores.moveViewModel(binding.toolbar).selected().isNotEmpty()) {
            // Only the first selected item is checked: moving is disabled when its parent path
            // equals the destination path. With nothing selected, the button keeps whatever state
            // it had before.
            val firstSelected = FileManagerStores.moveViewModel(binding.toolbar).selected()[0]
            setMoveEnabled(firstSelected.parent != destination.path)
        }
    }

    private fun setMoveEnabled(value: Boolean) {
        binding.move.apply {
            isEnabled = value
            // A disabled button is also dimmed to a third of full opacity.
            alpha = if (value) 1f else 0.33f
        }
    }
}
