package net.fenbevo.donut.editor.ui.input

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.common.observe
import app.editor.command.ChangeLabelCommand
import app.editor.command.ChangeLinkCommand
import app.editor.command.RemoveLinkCommand
import app.editor.vm.commandsOf
import app.editor.vm.inputEditorModel
import app.editor.vm.uiStateVm
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.enums.InputEditorType

/**
 * The input area of the editor's bottom editor (bottom_editor layout, BottomEditorBinding.input):
 * the one-line editor of a topic's hyperlink or label. It shows while InputEditorModel is open
 * (EditingLink, EditingLabel), starts from the model's editor text, and on done sends the text to
 * the page (an emptied hyperlink removes the link) and leaves the editing state.
 */
class Input @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val field = EditText(context).apply {
        setSingleLine()
        imeOptions = EditorInfo.IME_ACTION_DONE
        setBackgroundResource(R.color.panels_sheet_background)
        setOnEditorActionListener { _, _, _ -> done(); true }
    }

    init {
        isVisible = false
        addView(field, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val model = context.inputEditorModel()
        observe(model.isOpen()) { open ->
            isVisible = open
            if (open) field.setText(model.editorText.value.orEmpty())
            if (open) field.requestFocus()
        }
    }

    /** Sends what was typed, as the open editor's type says, and closes the editor. */
    fun done() {
        val text = field.text.toString().trim()
        val command = when {
            context.inputEditorModel().editorType == InputEditorType.LABEL -> ChangeLabelCommand(text)
            text.isEmpty() -> RemoveLinkCommand()
            else -> ChangeLinkCommand(text)
        }
        context.commandsOf().execute(command)
        context.uiStateVm.resetToNormal()
    }
}
