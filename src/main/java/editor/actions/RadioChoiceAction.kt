/*
 * Shows a two-option radio dialog and passes the choice on to a share action posted on the action
 * bus. execute opens the dialog. Confirming with the positive button, Enter or D-pad centre calls
 * applyChoice, which sets shareModel.confirmed to true only when the second option is checked and
 * then posts shareModel. Subclasses supply the title and the share action.
 */
package editor.actions

import android.content.res.ColorStateList
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import app.common.exts.dpToPx
import app.common.exts.dpToPxInt
import app.editor.contract.ColorRes
import app.editor.contract.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

abstract class RadioChoiceAction : EditorAction() {

    abstract val title: String

    abstract val shareModel: ShareAction

    init {
        ShareFenbevoAction()
    }

    /**
     * Builds one radio row with a two-state tint, 34dp start padding and 16sp text, lets the
     * caller adjust it through init, then adds it to manager.
     */
    private fun createRadioButton(
        manager: ViewManager,
        text: Int,
        init: RadioButton.() -> Unit = {}
    ): RadioButton {
        val radio = RadioButton(context)
        // The negative attribute matches unchecked buttons, and the colours pair with these state
        // sets by index.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        val colors = intArrayOf(
            ContextCompat.getColor(radio.context, ColorRes.radioUnchecked),
            ContextCompat.getColor(radio.context, ColorRes.radioChecked)
        )
        radio.buttonTintList = ColorStateList(states, colors)
        val start = radio.dpToPxInt(34)
        radio.setPadding(start, radio.paddingTop, radio.paddingRight, radio.paddingBottom)
        radio.setText(text)
        radio.setTextSize(16.0F)
        init(radio)
        // Each row fills the group width and is 56dp tall.
        manager.addView(radio, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dpToPxInt(56)))
        return radio
    }

    private fun showRadioDialog() {
        MaterialAlertDialogBuilder(context).apply {
            setTitle(title)
            // The dialog can't be cancelled the default way, so Back is handled only by the key
            // listener below.
            setCancelable(false)
            val anotherId = View.generateViewId()
            val radioGroup = RadioGroup(getContext()).apply {
                val padding = dpToPxInt(18)
                setPadding(padding, padding, padding, padding)
                // Replaces only the bottom padding, leaving 18dp on three sides and 8dp at the
                // bottom.
                val bottom = dpToPxInt(8)
                setPadding(paddingLeft, paddingTop, paddingRight, bottom)

                // The first option starts checked, so confirming without touching the dialog
                // leaves confirmed false.
                createRadioButton(this, StringRes.radioOptionDefault).isChecked = true

                // Only this option gets a known id, and applyChoice compares the checked id
                // against it.
                createRadioButton(this, StringRes.radioOptionAlternative).id = anotherId
            }
            setView(radioGroup)
            setPositiveButton(StringRes.dialogConfirm) { _, _ ->
                applyChoice(radioGroup, anotherId)
            }
            setNegativeButton(StringRes.dialogCancel) { _, _ ->
                // do nothing
            }
            // Only key-up events act. Back dismisses but returns false, so normal handling still
            // runs; Enter or D-pad centre confirm like the positive button and consume the key.
            setOnKeyListener { dialog, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss()
                        return@setOnKeyListener false
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        applyChoice(radioGroup, anotherId)
                        dialog.dismiss()
                        return@setOnKeyListener true
                    }
                }
                false
            }
            show()
        }
    }

    private fun applyChoice(radioGroup: RadioGroup, anotherId: Int) {
        shareModel.confirmed = radioGroup.checkedRadioButtonId == anotherId
        actionBus.post(shareModel)
    }

    override fun execute() {
        showRadioDialog()
    }
}
