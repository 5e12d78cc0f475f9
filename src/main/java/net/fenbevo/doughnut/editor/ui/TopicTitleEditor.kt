/*
 * Keeps an on-screen text field in step with a topic title view model and an editor bridge, so a
 * topic's title can be edited in place. The constructor sets the input options, then registers
 * handlers that react to changes in open state, format, rectangle, title, continuous-edit flag,
 * max width, scale and scroll offset. Opening the view model shows the field, attaches the text
 * watcher and sends TitleEditorShown. While it is open, each edit is copied into the view model's
 * current title. pushTitle escapes that title and sends it as UpdateTopicTitle, either on closing
 * or when continuous editing turns on.
 */
package net.fenbevo.doughnut.editor.ui

import android.content.Context
import android.graphics.PointF
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import net.fenbevo.doughnut.editor.actions.js.TitleEditorHidden
import net.fenbevo.doughnut.editor.actions.js.TitleEditorShown
import net.fenbevo.doughnut.editor.actions.js.UpdateTopicTitle
import net.fenbevo.doughnut.editor.vm.editorBridge
import net.fenbevo.doughnut.editor.vm.topicTitleViewModel
import net.fenbevo.doughnut.editor.model.Rect
import net.fenbevo.doughnut.editor.model.enums.TextAlign
import net.fenbevo.doughnut.editor.model.format.TopicTitleFormatInfo
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.applyFont
import net.fenbevo.doughnut.util.hideKeyboard
import net.fenbevo.doughnut.util.initEditText
import net.fenbevo.doughnut.util.initTextView
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.showKeyboard

class TopicTitleEditor : EditText, HasLogger {

    /**
     * Attached only while the editor is shown, so text set while hidden does not reach the view
     * model.
     */
    private inner class TopicTitleWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            topicTitleViewModel().setCurrentTitle(text.toString())
        }
    }

    private val textWatcher = TopicTitleWatcher()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        setImeOptions(EditorInfo.IME_ACTION_DONE)
        setFocusableInTouchMode(true)
        initTextView()
        initEditText()
        observeViewModel()
    }

    private fun onFormatChanged(format: TopicTitleFormatInfo) {
        // The non-null assertion throws if isOpened has no value yet; formats arriving while
        // closed are not applied.
        if (topicTitleViewModel().isOpened.value!!) {
            applyTextFormat(format)
        }
    }

    private fun onIsContinuouslyEditChange(isContinuouslyEdit: Boolean) {
        if (isContinuouslyEdit) {
            pushTitle()
        }
    }

    private fun onIsOpenedChanged(isOpened: Boolean) {
        if (isOpened) {
            showEditor()
        } else {
            hideEditor()
        }
    }

    private fun onMaxWidthChanged(maxWidth: Int) {
        applyMaxWidth(maxWidth)
    }

    /**
     * Max width is reapplied on every scale change because scaleMaxWidth converts it at the
     * current scale.
     */
    private fun onScaleChanged(scale: Float) {
        if (topicTitleViewModel().isOpened.value!!) {
            topicTitleViewModel().updateScale()
        }
        applyMaxWidth(topicTitleViewModel().maxWidth.value!!.toInt())
    }

    private fun onScaledScrollByChanged(point: PointF) {
        topicTitleViewModel().updateScrollPosition(point.x, point.y)
    }

    /**
     * The rect is in editor coordinates and is converted through the bridge. A width of 1 or less
     * falls back to the text size in pixels as the minimum width. The bottom is computed from y
     * plus height, so y 10 and height 20 give scaleSize(30).
     */
    private fun resetClient(rect: Rect) {
        val bridge = editorBridge()
        translationX = bridge.scaleCoordinate(rect.x)
        translationY = bridge.scaleCoordinate(rect.y)
        minWidth = if (rect.width > 1) {
            bridge.scaleSize(rect.width)
        } else {
            textSize.toInt()
        }
        minHeight = bridge.scaleSize(rect.height)
        topicTitleViewModel().updateBottom(bridge.scaleSize(rect.y + rect.height))
    }

    private fun applyMaxWidth(maxWidth: Int) {
        setMaxWidth(editorBridge().scaleMaxWidth(maxWidth))
    }

    private fun resetTitle(title: String) {
        setText(title)
        // Deferred so that selection and keyboard handling run after setText has been processed. A
        // failed selection is logged instead of thrown, and the keyboard is requested only when
        // the field is visible.
        post {
            if (topicTitleViewModel().isSelectAll()) {
                selectAll()
            } else {
                try {
                    setSelection(title.length)
                } catch (e: IndexOutOfBoundsException) {
                    logger.f("Failed to set selection.")
                }
            }
            if (visibility == VISIBLE) {
                showKeyboard(this)
                requestFocus()
            }
        }
    }

    private fun applyScaledTextSize() {
        // Leaves the size unchanged if the format or scale is unset; a size of 16 at scale 1.5
        // gives 24.
        val format = topicTitleViewModel().format.value ?: return
        editorBridge().scale.value?.also { scale ->
            textSize = (format.size * scale)
        }
    }

    private fun applyTextFormat(format: TopicTitleFormatInfo) {
        applyScaledTextSize()
        // A null colour, or an alignment that maps to null, keeps the current value.
        format.textColor?.also {
            setTextColor(it)
        }
        format.backgroundColor?.also {
            setBackgroundColor(it)
        }
        applyFont(format.font, format.effect)
        toTextAlignment(format.align)?.also {
            textAlignment = it
        }
    }

    /**
     * LEFT and RIGHT map to view start and end, so they follow the layout direction.
     */
    private fun toTextAlignment(align: TextAlign?) = when (align) {
        TextAlign.LEFT -> View.TEXT_ALIGNMENT_VIEW_START
        TextAlign.CENTER -> View.TEXT_ALIGNMENT_CENTER
        TextAlign.RIGHT -> View.TEXT_ALIGNMENT_VIEW_END
        else -> null
    }

    private fun observeViewModel() {
        val vm = topicTitleViewModel()
        observe(vm.isOpened, ::onIsOpenedChanged)
        observe(vm.format, ::onFormatChanged)
        observe(vm.rect, ::resetClient)
        observe(vm.title, ::resetTitle)
        observe(vm.isContinuouslyEdit, ::onIsContinuouslyEditChange)
        observe(vm.maxWidth, ::onMaxWidthChanged)
        observe(editorBridge().scale, ::onScaleChanged)
        observe(editorBridge().scaledScrollBy, ::onScaledScrollByChanged)
    }

    private fun pushTitle() {
        // Backslashes are doubled before the other escapes, so backslashes added later are not
        // doubled again. Line and paragraph separators become newlines first, so they end up as
        // \n; for example, a'b is sent as a\'b.
        val bridge = editorBridge()
        // Escape the title before it is embedded in the script sent to the editor.
        val title = Regex("[\u2028\u2029]").replace(topicTitleViewModel().currentTitle(), "\n")
            .replace("\\", "\\\\")
            .replace("\r", "\\r")
            .replace("\n", "\\n")
            .replace("\t", "\\t")
            .replace("'", "\\'")
            .replaceFirst("{", "\\{")
        bridge.send(UpdateTopicTitle(title, topicTitleViewModel().isContinuousEditing()))
    }

    private fun hideEditor() {
        // The visibility check makes a second close do nothing, so the title is not pushed twice.
        if (visibility == VISIBLE) {
            pushTitle()
            hideKeyboard(this)
            removeTextChangedListener(textWatcher)
            editorBridge().send(TitleEditorHidden())
            post { visibility = INVISIBLE }
        }
    }

    private fun showEditor() {
        // The watcher is attached when the field is made visible, and focus is requested on a
        // later pass.
        visibility = VISIBLE
        addTextChangedListener(textWatcher)
        post { requestFocus() }
        editorBridge().send(TitleEditorShown())
    }
}
