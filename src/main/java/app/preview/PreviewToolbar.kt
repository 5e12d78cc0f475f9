/*
 * Bottom toolbar for the preview that follows the preview view model: it slides up or down as
 * expanded changes, shows the observed title and toggles one menu item by the observed file. The
 * menu gets one item per exporter, each running that exporter with the view's context when tapped.
 * The navigation icon collapses the preview through the preview actions, and the button dispatches
 * ShareInPreviewAction to the editor actions.
 */
package app.preview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.FrameLayout
import app.common.exts.installMouseFilter
import app.common.exts.isFenbevoFile
import app.common.exts.slideDown
import app.common.exts.slideUp
import app.common.getStringId
import app.common.observe
import app.common.viewHeight
import app.editor.vm.getEditorActions
import app.editor.vm.getPreviewActions
import app.editor.vm.getPreviewViewModel
import app.editor.vm.previewVm
import app.ui.binding3.ButtonToolbarBinding
import editor.actions.ShareInPreviewAction
import java.io.File
import app.editor.vm.exporters

class PreviewToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent true, so the inflated layout becomes this FrameLayout's child.
     */
    private val binding =
        ButtonToolbarBinding.inflate(
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this,
            true
        )
    private var openInPreviewItem: MenuItem? = null

    /**
     * Menu items are built before observers are attached, so if a file update arrives at once,
     * openInPreviewItem is already set.
     */
    init {
        init()
        observeViewModel()
    }

    private fun collapse() {
        slideDown()
    }

    private fun init() {
        installMouseFilter()
        // Starts offset down by viewHeight before any expanded state is observed.
        translationY = viewHeight.toFloat()

        setupMenu()
        bindCloseButton()
    }

    private fun bindCloseButton() {
        binding.button.setOnClickListener {
            getEditorActions().dispatch(ShareInPreviewAction())
        }
    }

    private fun setupMenu() {
        binding.toolbar.setNavigationOnClickListener { getPreviewActions().collapse() }
        val exportViewModel = previewVm
        val menu = binding.toolbar.menu
        exportViewModel.exporters.forEach { action ->
            val item = menu.add(getStringId(action.resTag))
            item.setOnMenuItemClickListener {
                action.execute(context)
                return@setOnMenuItemClickListener true
            }
            // If several exporters share this type, the last one's item is kept.
            if (action.actionType == "OPEN_IN_PREVIEW") {
                openInPreviewItem = item
            }
        }
    }

    private fun expand() {
        slideUp()
    }

    private fun observeViewModel() {
        val vm = previewVm
        observe(vm.file) { updatePreviewItem(it) }
        observe(vm.title) { updateTitle(it) }
        observe(getPreviewViewModel().expanded) { setExpanded(it) }
    }

    private fun setExpanded(expanded: Boolean) {
        if (expanded) expand() else collapse()
    }

    private fun updatePreviewItem(file: File) {
        // With no OPEN_IN_PREVIEW exporter the field is null and nothing changes.
        openInPreviewItem?.isVisible = file.isFenbevoFile
    }

    private fun updateTitle(title: String) {
        binding.toolbar.title = title
    }
}
