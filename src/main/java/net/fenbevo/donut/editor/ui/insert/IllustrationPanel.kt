/*
 * Hosts a Compose illustration list inside a classic Android view and keeps it in step with
 * several view models. The panel shows or hides as illustrationVm.visibility changes, and showing
 * it first loads the illustrations from the cache or starts a fetch. Picking an item sends an
 * InsertIllustration command to the editor. When the insert panel's visibility turns false, this
 * view tells illustrationVm to hide as well.
 */
package net.fenbevo.donut.editor.ui.insert

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import command.InsertIllustration
import illustration.IllustrationList
import resource.FetchResource
import task.OnceTask
import theme.AppTheme
import app.common.observe
import app.common.pxToDp
import app.common.screenWidth
import app.common.exts.hide
import app.common.exts.show
import viewmodel.IllustrationCache
import viewmodel.editorVm
import viewmodel.illustrationVm
import viewmodel.insertVm
import viewmodel.resourceVm

class IllustrationPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var wrapWidth by mutableStateOf(context.pxToDp(screenWidth()))

    init {
        addComposeContent()
        bindObservers()
    }

    private fun bindObservers() {
        observe(illustrationVm.visibility, ::toggle)
        // This hides the panel only indirectly: illustrationVm.hide() is expected to change
        // illustrationVm.visibility, which reaches toggle through the observer above.
        observe(insertVm.visibility, ::hideWithInsert)
        observe(editorVm.screenConfig) {
            wrapWidth = context.pxToDp(screenWidth())
        }
    }

    private fun addComposeContent() {
        addView(ComposeView(context).apply {
            setContent {
                AppTheme {
                    IllustrationList(illustrationVm) {
                        // The picked item arrives here as it, and the editor view model executes
                        // it as a command.
                        editorVm.execute(InsertIllustration(it))
                    }
                }
            }
        })
    }

    private fun toggle(isShowing: Boolean) {
        if (isShowing) {
            showPanel()
        } else {
            dismiss()
        }
    }

    private fun hideWithInsert(isInsertShowing: Boolean) {
        if (!isInsertShowing) {
            illustrationVm.hide()
        }
    }

    private fun showPanel() {
        // The load runs before show(), so the list is filled from the cache, or a fetch has begun,
        // by the time the panel appears.
        illustrationLoader.run()
        show()
    }

    private fun dismiss() {
        hide()
    }

    // Uses the cached illustrations, or fetches them when the cache is empty
    private val illustrationLoader = OnceTask {
        // When the cache is empty, nothing is set on illustrationVm here; only a fetch for the
        // "illustration" resource is started.
        if (IllustrationCache.items.isEmpty()) {
            resourceVm.fetch(FetchResource("illustration"))
        } else {
            illustrationVm.setIllustrations(IllustrationCache.items)
        }
    }
}
