/*
 * Shows the empty-folder message, choosing among search, root and non-root variants from the
 * document and drawer stores.
 */
package net.fenbevo.doughnut.documentmanager.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import databinding.EmptyPageBinding
import net.fenbevo.doughnut.util.isHome
import net.fenbevo.doughnut.util.isSearch
import stores.StoreProvider

class EmptyPage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding = EmptyPageBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this, true
    )

    /**
     * Exactly one of the root and non-root views is shown, following isRoot.
     */
    private fun updateRootViews() {
        binding.forRoot.visibility = when (true) {
            StoreProvider.documentStore(this).isRoot -> View.VISIBLE
            else -> View.GONE
        }
        binding.notForRoot.visibility = when (!StoreProvider.documentStore(this).isRoot) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    fun updateVisibility(empty: Boolean) {
        // The page stays hidden while loading, even for an empty list.
        visibility = when (empty && !StoreProvider.documentStore(this).isLoading) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        when {
            // A visible page during search shows only the search message. In every other case the
            // search message is hidden, and the root views are updated only for the home type, so
            // for other types they keep their last visibility.
            visibility == View.VISIBLE && StoreProvider.drawerStore(this).documentType.isSearch -> {
                binding.forSearch.visibility = View.VISIBLE
                binding.forRoot.visibility = View.GONE
                binding.notForRoot.visibility = View.GONE
            }
            else -> {
                binding.forSearch.visibility = View.GONE
                if (StoreProvider.drawerStore(this).documentType.isHome) updateRootViews()
            }
        }
    }

}
