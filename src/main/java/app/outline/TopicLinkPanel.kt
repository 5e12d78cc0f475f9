/*
 * Lays out a vertical panel with a one-line search field above a topic list. Two inputs drive the
 * list: each edit of the search text, and each sheets value from the content view model, which is
 * kept in a field. Both call refresh, which rebuilds the list from the last sheets and the current
 * text, so either input can arrive first. The panel's visibility follows the topic link view
 * model's open state.
 */
package app.outline

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.dpToPxInt
import app.common.observe
import app.editor.vm.contentViewModel
import app.editor.vm.topicLinkVm
import androidx.core.view.isVisible
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.Sheets
import net.fenbevo.donut.editor.model.TopicListSheetSection

/**
 * The topic picker that ShowingTopicLinkPanel adds by class name: every sheet of the document as
 * a collapsible section of its topics (TopicListAdapter), filtered by the text typed above it.
 */
class TopicLinkPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * The last sheets delivered by the content view model; null until the first value arrives, and
     * a refresh before that passes null on.
     */
    private var sheets: Sheets? = null

    private val searchInput = EditText(context).apply {
        setHint(R.string.topic_link_search_hint)
        setSingleLine()
    }

    private val list = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
    }

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.panels_sheet_background)
        isClickable = true
        val padding = dpToPxInt(12)
        searchInput.setPadding(padding, padding, padding, padding)
        addView(searchInput, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 gives the list all the height left below the search field.
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit rebuilds the list, so the filter follows each keystroke.
            override fun afterTextChanged(s: Editable?) = refresh()
        })
        observe(context.topicLinkVm.isOpen()) { isVisible = it }
        observe(contentViewModel().getSheets()) {
            sheets = it
            refresh()
        }
    }

    private fun refresh() {
        // Empty or blank text becomes null, so typing only spaces filters the same as typing
        // nothing.
        val text = searchInput.text?.toString()?.takeIf { it.isNotBlank() }
        val sections = TopicListSheetSection.from(sheets, text)
        // Each call replaces the adapter with a new ConcatAdapter holding one TopicListAdapter per
        // section, rather than updating the old one.
        list.adapter = ConcatAdapter(sections.map { TopicListAdapter(it) })
    }
}
