/*
 * Binds each topic of a sheet to an editable row in a RecyclerView and writes edits back to the
 * quick-entry store. Each row's text watcher saves text under the row's adapter position, and
 * gaining focus records that position as focused. The IME done key runs a done action. Binding
 * restores the text, style, hint and focus from the topic and the store, then draws one bullet for
 * each level above one.
 */
package app.quickentry.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView as ARV
import app.common.exts.dpToPxInt
import app.common.exts.showKeyboard
import net.fenbevo.donut.quickentry.ui.QEEditText
import app.quickentry.res.IndicatorStyles
import app.quickentry.res.QuickEntryStrings
import app.quickentry.actions.ActionExecutor
import app.quickentry.actions.DoneAction
import app.quickentry.databinding.TopicItemBinding
import app.quickentry.model.TopicSheet
import app.quickentry.store.QuickEntryStore

internal class TopicAdapter(private val sheet: TopicSheet) : ARV.Adapter<ARV.ViewHolder>() {
    inner class TopicViewHolder(private val binding: TopicItemBinding) :
        ARV.ViewHolder(binding.root) {
        /**
         * One watcher is created per holder and kept across rebinds. afterTextChanged saves the
         * editor's whole text under the position the row holds at that moment.
         */
        private var watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                QuickEntryStore.from(itemView.context)
                    .updateTopicText(adapterPosition, binding.editor.text.toString())
            }
        }

        /**
         * Returns true only for IME_ACTION_DONE, which marks the key as consumed. Every other
         * action returns false and is left to default handling.
         */
        private fun handleEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    val action: ActionExecutor = DoneAction()
                    action(itemView.context)
                    true
                }
                else -> false
            }
        }

        private fun handleFocusChange(editor: QEEditText, v: View, hasFocus: Boolean) {
            // Only gaining focus is recorded. Losing focus leaves the store's focused index
            // unchanged.
            if (hasFocus) {
                QuickEntryStore.from(editor.context).focusTopic(adapterPosition)
            }
        }

        fun bind(position: Int) {
            val topic = sheet.topics[position]
            with(binding) {
                topicIndicator.isVisible = topic.isMarked
                with(editor) {
                    // The watcher is detached before setText, so loading the stored text does not
                    // fire afterTextChanged and write that text back to the store.
                    removeTextChangedListener(watcher)
                    setText(topic.text)
                    // Puts the cursor after the last character.
                    setSelection(topic.text.length)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, topic.textSize)
                    setTypeface(
                        if (topic.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    )
                    // Only level-0 topics show the small empty-topic hint. Deeper topics get an
                    // empty hint.
                    hint = if (topic.level == 0) {
                        Html.fromHtml(
                            "<small>${itemView.context.getString(QuickEntryStrings.emptyTopicHint)}</small>"
                        )
                    } else {
                        ""
                    }
                    setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
                        handleEditorAction(v, actionId, event)
                    }
                    setOnFocusChangeListener { view, hasFocus ->
                        handleFocusChange(
                            editor,
                            view,
                            hasFocus
                        )
                    }
                    // Removing the watcher before adding it keeps a single copy attached across
                    // repeated binds.
                    removeTextChangedListener(watcher)
                    addTextChangedListener(watcher)
                    // Only the row at the store's focused index requests focus and opens the
                    // keyboard.
                    if (position == QuickEntryStore.from(context).focusedIndex) {
                        binding.editor.requestFocus()
                        editor.showKeyboard()
                    }
                }
                // Recycled rows still hold bullets from their previous topic, so the bullets are
                // cleared first.
                binding.indicators.removeAllViews()
                // A topic at level n gets n - 1 bullets, each inserted at index 0. For example,
                // level 3 adds two bullets, while levels 0 and 1 add none.
                if (topic.level - 1 > 0) {
                    repeat(topic.level - 1) {
                        binding.indicators.addView(createBulletView(), 0)
                    }
                }
            }
        }

        /**
         * Each bullet is 16 dp wide, fills the row's height, centers the indicator icon and leaves
         * 8 dp at its end.
         */
        private fun createBulletView(): View {
            return AppCompatImageView(itemView.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    dpToPxInt(16),
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    marginEnd = dpToPxInt(8)
                }
                scaleType = ImageView.ScaleType.CENTER
                setImageResource(IndicatorStyles.indicatorIcon)
            }
        }
    }

    /**
     * Inflates the row with the system layout inflater. The editor is set to wrap onto as many
     * lines as needed instead of scrolling sideways.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ARV.ViewHolder {
        return TopicViewHolder(
            TopicItemBinding.inflate(
                parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                parent,
                false
            ).apply {
                with(editor) {
                    setHorizontallyScrolling(false)
                    maxLines = Int.MAX_VALUE
                }
            })
    }

    override fun getItemCount(): Int {
        return sheet.topics.size
    }

    override fun onAttachedToRecyclerView(recyclerView: ARV) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * The cast holds because onCreateViewHolder only creates TopicViewHolder instances.
     */
    override fun onBindViewHolder(holder: ARV.ViewHolder, position: Int) {
        (holder as TopicViewHolder).bind(position)
    }
}
