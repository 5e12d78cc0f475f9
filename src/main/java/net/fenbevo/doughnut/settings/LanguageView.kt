/*
 * A custom view that inflates its own layout into itself and fills the list inside it with every
 * language from LanguageManager, one per row in a vertical list.
 */
package net.fenbevo.doughnut.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.LanguageAdapter
import config.LanguageManager
import databinding.LanguageViewBinding

class LanguageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        // Passing this view as the parent with attach set to true adds the inflated layout as a
        // child of this FrameLayout.
        LanguageViewBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this,
            true
        ).let {
            it.recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = LanguageAdapter(LanguageManager.languages())
            }
        }
    }
}
