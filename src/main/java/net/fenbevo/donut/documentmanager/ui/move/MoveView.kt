/*
 * Sliding panel for choosing a folder to move files into, driven by the file-move view model. Its
 * state value slides the panel in or out, currentFileData sets the toolbar for the folder being
 * viewed, and filesData fills the list. The toolbar menu, the navigation icon and the two buttons
 * only dispatch actions to the main view model; the panel itself changes only when the observed
 * values change. Each time the panel opens, it also calls moveFile to restart browsing.
 */
package net.fenbevo.donut.documentmanager.ui.move

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import app.common.observe
import app.ui.binding2.PageBinding
import app.documents.ViewModels.getFileMoveVmOf
import app.documents.ViewModels.getMainVmOf
import app.common.exts.fadeIn
import app.common.exts.fadeOut
import app.common.exts.slideDown
import app.common.exts.slideUp
import res.DrawableRes
import res.MenuRes
import app.editor.contract.StringRes

import folder.FolderAdapter

import app.archive.Document
import net.fenbevo.donut.documentmanager.action.CreateFolderInMove
import net.fenbevo.donut.documentmanager.action.HideMove
import net.fenbevo.donut.documentmanager.action.Move
import net.fenbevo.donut.documentmanager.action.PressBack

class MoveView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: PageBinding

    // initView runs first because bindListeners and the observers all use binding.
    init {
        initView()
        bindListeners()
        observeState()
    }

    private fun observeState() {
        getFileMoveVmOf(this).run {
            observe(this@MoveView, state) { toggle(it) }
            // currentFileData and filesData reach different updateBy overloads, chosen by their
            // Document and List types.
            observe(this@MoveView, currentFileData) { updateBy(it) }
            observe(this@MoveView, filesData) { updateBy(it) }
        }
    }

    private fun updateBy(it: List<Document>) {
        // A new adapter is built for each emission instead of updating the old one.
        binding.list.adapter = FolderAdapter(it)
        binding.emptyTip.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun updateBy(it: Document) {
        binding.run {
            toolbar.run {
                // The root gets the fixed title and folder icon, and any other folder shows its
                // own title and a back arrow; the navigation click dispatches PressBack in both
                // cases.
                if (it.isRoot()) {
                    setTitle(StringRes.My_Files)
                    setNavigationIcon(DrawableRes.folder_provider)
                } else {
                    title = it.title
                    setNavigationIcon(DrawableRes.ic_arrow_back_black_24dp)
                }
            }
            // Moving into the folder the first file already lives in is disabled.
            val selectedFile = getFileMoveVmOf(this@MoveView).files.firstOrNull()
            // With no selected file, the button keeps its previous state. Example: if the first
            // file's parent is folder A, viewing A disables Move, and viewing any other folder
            // enables it.
            if (selectedFile != null) setMoveEnabled(selectedFile.parent != it)
        }
    }

    private fun setMoveEnabled(enabled: Boolean) {
        binding.secondButton.run {
            isEnabled = enabled
            // Alpha 0.33 makes the disabled state visible on screen.
            alpha = if (enabled) 1F else 0.33F
        }
    }

    private fun initView() {
        val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = PageBinding.inflate(layoutInflater, this, true)
        binding.toolbar.inflateMenu(MenuRes.move)
        // Every menu item click dispatches CreateFolderInMove, because the listener ignores which
        // item was pressed, and returns true to mark the click handled.
        binding.toolbar.setOnMenuItemClickListener {
            getMainVmOf(this).dispatch(CreateFolderInMove())
            true
        }
        binding.list.run {
            layoutManager = LinearLayoutManager(this@MoveView.context, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun bindListeners() {
        binding.run {
            toolbar.setNavigationOnClickListener { getMainVmOf(this@MoveView).dispatch(PressBack()) }
            button.setOnClickListener { getMainVmOf(this@MoveView).dispatch(HideMove()) }
            secondButton.setOnClickListener { getMainVmOf(this@MoveView).dispatch(Move()) }
        }
    }

    private fun toggle(it: Boolean) {
        if (it) showMove() else hideMove()
    }

    private fun hideMove() {
        binding.run {
            mask.fadeOut()
            // GONE is set from the callback given to slideDown rather than at once, so the panel
            // is not removed before the slide can run.
            wrap.slideDown { this@MoveView.visibility = View.GONE }
        }
    }

    private fun showMove() {
        // The panel is made visible first so that the fade and slide can be seen.
        visibility = View.VISIBLE
        binding.run {
            mask.fadeIn()
            wrap.slideUp()
        }
        // Each opening calls moveFile with the document built from an empty path, so browsing
        // starts from the same place whichever folder was shown last.
        getFileMoveVmOf(this).run { moveFile(Document.fromPath("")) }
    }
}
