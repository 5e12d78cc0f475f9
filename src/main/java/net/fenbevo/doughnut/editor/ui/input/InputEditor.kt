/*
 * A single-line editor that loads a hyperlink or a label value from inputEditorVm and sends edits
 * back as UpdateLinkEvent or UpdateLabelEvent. updateBy loads model values without the text
 * watcher. For labels it then turns the watcher back on, so typing restarts a 500 ms debounce that
 * ends in submitValue. Hiding submits any pending text, hides the keyboard and clears the model
 * value. submitValue posts only when the cleaned text differs from lastValue, which prevents
 * repeat events.
 */
package net.fenbevo.doughnut.editor.ui.input

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import events.UpdateLabelEvent
import events.UpdateLinkEvent
import injection.eventBus
import injection.inputEditorVm
import injection.inputVm
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.model.enums.InputEditorType
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.hideKeyboard
import net.fenbevo.doughnut.util.normalize
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.sanitize
import net.fenbevo.doughnut.util.showKeyboard

class InputEditor @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle), HasLogger {

    companion object {}

    /**
     * Observers are attached through post because properties declared below this block, such as
     * lastValue and watcher, are not yet set while init runs, and updateBy uses both.
     */
    init {
        setupStyle()
        setupActionListener()
        post { observeModel() }
    }

    /**
     * Holds the value last loaded or submitted; submitValue compares the cleaned text against it.
     */
    private var lastValue = ""

    // Submits the value once typing has paused.
    private val debounceHandler = Handler { message ->
        if (message.what == 0) {
            submitValue()
        }
        false
    }

    private val watcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Each edit cancels the pending message and starts a new one, so typing three letters
            // quickly gives one submission 500 ms after the last letter.
            debounceHandler.removeMessages(0)
            debounceHandler.sendEmptyMessageDelayed(0, 500)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }.also { addTextChangedListener(it) }

    private fun getValue() = text.toString().sanitize().normalize()

    private fun submitValue() {
        // If the cleaned text equals the last loaded or submitted value, nothing is posted.
        if (lastValue != getValue()) {
            val event = when (inputEditorVm.type) {
                InputEditorType.HYPER_LINK -> {
                    UpdateLinkEvent(getValue())
                }
                InputEditorType.LABEL -> {
                    // A label keeps only what comes before the first comma, trimmed, with line
                    // breaks removed: a cleaned value "work, home" is sent as "work".
                    val submittableValue = getValue()
                        .substringBefore(',')
                        .trim()
                        .replace("[\\r\\n]".toRegex(), "")
                    UpdateLabelEvent(submittableValue)
                }
            }
            eventBus.post(event)
            // This stores the full cleaned text, not the trimmed label, so later comparisons use
            // the whole text.
            lastValue = getValue()
        }
    }

    private fun setupStyle() {
        setTextColor(ContextCompat.getColor(context, R.color.black))
        setHighlightColor(ContextCompat.getColor(context, R.color.text_highlight))
        inputType = InputType.TYPE_CLASS_TEXT
        setLines(1)
        imeOptions = EditorInfo.IME_ACTION_DONE
    }

    private fun setupActionListener() {
        setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // Done does not submit directly; it hands off to inputVm, and returning true
                    // consumes the action.
                    inputVm.submit()
                    true
                }
                else -> false
            }
        }
    }

    private fun observeModel() {
        observe(inputEditorVm.value, ::updateBy)
        observe(inputEditorVm.visible, ::toggle)
    }

    private fun toggle(visible: Boolean) {
        if (visible) {
            requestFocus()
            showKeyboard()
        } else {
            // Submitting comes before clearing the model value, so text still inside the debounce
            // window is sent and not lost.
            submitValue()
            hideKeyboard()
            inputEditorVm.value.set("")
        }
    }

    private fun updateBy(value: String) {
        // A pending debounce and the watcher are removed first, so loading a model value is not
        // treated as typing; removing before re-adding keeps at most one watcher registered.
        debounceHandler.removeMessages(0)
        removeTextChangedListener(watcher)
        if (inputEditorVm.type == InputEditorType.HYPER_LINK) {
            lastValue = if (value.isBlank()) {
                "http://"
            } else {
                value
            }
            setHint(R.string.editor_link_hint)
        } else {
            lastValue = value
            setHint(R.string.editor_label_hint)
            addTextChangedListener(watcher)
        }
        setText(lastValue)
        try {
            // Places the caret at the end of the loaded text; if that fails, it only logs.
            setSelection(lastValue.length)
        } catch (e: IndexOutOfBoundsException) {
            logger.g("Failed to set selection.")
        }
    }
}
