/*
 * Title editor that stays hidden until the editor view model emits its first open request, then
 * configures input once and subscribes to the topic title view model. When opened, it shows
 * itself, takes focus and re-attaches the text watcher. When closed, it dispatches the edit state,
 * hides the keyboard, detaches the watcher and hides itself. While the watcher is attached, each
 * edit writes the full text back through setInitialTitle, and each incoming title replaces the
 * text before selection is applied 30 ms later.
 */
package editor.title

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import app.editor.command.ChangeTitleCommand
import app.editor.command.OnFollowingEditorHideAction
import app.editor.command.OnFollowingEditorShowAction
import app.common.Loggable
import app.common.observe
import app.editor.vm.*
import app.common.exts.disableFocusHighlight
import app.common.exts.hideKeyboard
import app.common.exts.installMouseFilter
import app.common.exts.showKeyboard
import java.util.concurrent.atomic.AtomicBoolean
import net.fenbevo.donut.editor.model.Rect

/**
 * Edit-text widget for topic titles.
 */
abstract class TitleEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatEditText(context, attrs, defStyleAttr), Loggable {

    /**
     * Only afterTextChanged does work, so the view model receives the text once each edit is
     * complete.
     */
    private val titleWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            syncText()
        }
    }
    /**
     * Starts true, and the compareAndSet below flips it exactly once, so later open requests skip
     * configuration and binding.
     */
    private val pendingOpen = AtomicBoolean(true)

    init {
        addTextChangedListener(titleWatcher)
        visibility = GONE
        // Input setup and bindings happen once, on the first open request.
        observe(getEditorVm().openRequests) {
            if (pendingOpen.compareAndSet(true, false)) {
                configureInput()
                bindFlows()
            }
        }
    }

    private fun configureInput() {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        imeOptions = EditorInfo.IME_ACTION_DONE
        isFocusableInTouchMode = true
        disableFocusHighlight()
        installMouseFilter()
    }

    open fun syncText() {
        getTopicTitleVm().setInitialTitle(text.toString())
    }

    open fun dispatchEditState() {
        getEditorBridge().dispatch(
            ChangeTitleCommand(getTopicTitleVm().initialTitle, getTopicTitleVm().isTextChanged)
        )
    }

    open fun resetTitle(title: String) {
        setText(title)
        // The 30 ms delay runs selection after setText has been applied. selectTitle then focuses
        // the view and shows the keyboard only if it is visible.
        postDelayed({ selectTitle(title) }, 30)
    }

    private fun onIsContinuouslyEditChanged(value: Boolean) {
        // Only a true value dispatches. False is ignored.
        if (!value) return
        dispatchEditState()
    }

    private fun onIsOpenedChanged(value: Boolean) {
        if (value) {
            show()
        } else {
            hide()
        }
    }

    private fun onPositionChanged(value: Rect) {
        // The cursor is derived from the rect's bottom edge. For example, y 100 and height 40 pass
        // 140 to toPosition.
        getTopicTitleVm().setCursor(getEditorBridge().toPosition(value.y + value.height))
    }

    private fun selectTitle(value: String) {
        if (getTopicTitleVm().isUnedited) {
            selectAll()
        } else {
            try {
                // If value.length exceeds the current text length, setSelection throws. The error
                // is logged, and the focus step below still runs.
                setSelection(value.length)
            } catch (e: IndexOutOfBoundsException) {
                logger.error("Failed to set selection.")
            }
        }
        if (visibility == VISIBLE) {
            requestFocus()
            showKeyboard()
        }
    }

    private fun show() {
        visibility = VISIBLE
        post { requestFocus() }
        // Removing the watcher before adding it keeps a single registration. Two registrations
        // would call syncText twice per edit.
        removeTextChangedListener(titleWatcher)
        addTextChangedListener(titleWatcher)
        getEditorBridge().dispatch(OnFollowingEditorShowAction())
    }

    private fun hide() {
        // If the view is already hidden, a false value dispatches nothing, including the first
        // false observed before any show.
        if (visibility != VISIBLE) return
        dispatchEditState()
        hideKeyboard()
        removeTextChangedListener(titleWatcher)
        getEditorBridge().dispatch(OnFollowingEditorHideAction())
        // Visibility becomes GONE on a posted step, after the hide action has been dispatched.
        post { visibility = GONE }
    }

    private fun bindFlows() {
        val vm = getTopicTitleVm()
        observe(vm.opened, ::onIsOpenedChanged)
        observe(vm.titleText, ::resetTitle)
        observe(vm.editing, ::onIsContinuouslyEditChanged)
        observe(vm.rect, ::onPositionChanged)
    }
}
