/*
 * Shows the empty-state panel, which has three texts: one for search, one for the root folder and
 * one for other folders. updateState shows it only when the list is empty and the documents view
 * model is not loading. It sets the hint to the trash or folder wording. When visible during a
 * search, only the search text shows; otherwise the root or non-root text is chosen.
 */
package net.fenbevo.donut.documentmanager.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.common.exts.isFalse
import app.common.exts.isTrue
import app.documents.ViewModels
import app.ui.binding2.InfoTextBinding
import res.Strings

class EmptyPage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val binding = InfoTextBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true
    )

    /**
     * The two texts always get opposite visibility, driven by isRoot.
     */
    private fun updateRootVisibility() {
        binding.forRoot.visibility =
            if (ViewModels.getDocumentsVmOf(this).isRoot()) VISIBLE else GONE
        binding.notForRoot.visibility =
            if (ViewModels.getDocumentsVmOf(this).isRoot()) GONE else VISIBLE
    }

    fun updateState(visible: Boolean) {
        visibility =
            if (visible &&
                !ViewModels.getDocumentsVmOf(this).isLoading()
            ) VISIBLE else GONE
        // The hint is set even while the panel is hidden, so it is current when it next appears.
        binding.notForRoot.setText(
            if (ViewModels.getDocumentsVmOf(this).isTrash()) Strings.emptyTrashHint
            else Strings.emptyFolderHint
        )
        if (visibility == VISIBLE && ViewModels.getStatesVmOf(this).isSearching()
                .isTrue
        ) {
            binding.forSearch.visibility = VISIBLE
            binding.forRoot.visibility = GONE
            binding.notForRoot.visibility = GONE
        } else {
            binding.forSearch.visibility = GONE
            // When hidden during a search, the root and non-root visibilities are left as they
            // were.
            if (ViewModels.getStatesVmOf(this).isSearching().isFalse) {
                updateRootVisibility()
            }
        }
    }
}
