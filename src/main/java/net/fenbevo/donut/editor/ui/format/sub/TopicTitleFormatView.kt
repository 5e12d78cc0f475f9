package net.fenbevo.donut.editor.ui.format.sub

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.observe
import net.fenbevo.donut.editor.model.enums.TextTransform
import viewmodel.textTransformVm

/**
 * The sub panel for the topic title's text transform (none, upper, lower, capitalize): one row per
 * transform, the current one checked. It opens and closes with the text transform view model.
 */
class TopicTitleFormatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SubPanel(context, attrs, defStyleAttr) {

    init {
        openableVm = textTransformVm
        binding.list.adapter = TextTransformAdapter(TextTransform.entries.toTypedArray())
        observe(textTransformVm.state) { closed ->
            if (!closed) binding.list.adapter?.notifyDataSetChanged()
        }
    }

    override fun initViews() {
        super.initViews()
        binding.list.layoutManager = LinearLayoutManager(context)
    }
}
