/*
 * Lays out the dialog body as a padded vertical column of an optional bold title, an optional
 * message, an optional single-line input and a hidden error line, then registers both buttons on
 * the alert builder. Each optional view is added only when its text is non-empty, and the created
 * input and error views are stored into the shared Ref holders.
 */
package net.fenbevo.doughnut.ui

import android.graphics.Typeface
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

import net.fenbevo.doughnut.R

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

internal class CreateDialogAlertContent(val outer: CreateDialogAlertBuilder, val alert: AlertBuilder<AlertDialog>) : (ViewManager) -> Unit {
    override fun invoke(manager: ViewManager) {
        manager.apply {
                verticalLayout {
                    layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
                    padding = dip(24)

                    if (outer.title != "") {
                        textView {
                            text = outer.title
                            typeface = Typeface.DEFAULT_BOLD
                            textSize = 20f
                            textColorResource = R.color.primary_text
                            bottomPadding = dip(20)
                        }
                    }

                    if (outer.msg != "") {
                        textView {
                            text = outer.msg
                            textSize = 16f
                        }
                    }

                    // The input exists only if a hint or pre-filled text is given; otherwise
                    // input.element is not set here, so readers of that Ref must allow null.
                    if (outer.hint != "" || outer.preFill != "") {
                        outer.input.element = editText {
                            inputType = InputType.TYPE_CLASS_TEXT
                            singleLine = true
                            hint = outer.hint
                            if (outer.isPassword) {
                                // The password variation replaces the plain text type set above,
                                // and the transformation masks typed characters.
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                transformationMethod = PasswordTransformationMethod()
                            }
                            if (outer.preFill != "") {
                                setText(outer.preFill)
                                // Selecting all pre-filled text lets the first keystroke replace
                                // it.
                                selectAll()
                            }
                            // Re-requests the soft keyboard for this field when system UI
                            // visibility changes.
                            setOnSystemUiVisibilityChangeListener(InputSystemUiListener(this))
                        }
                    }

                    // Always created and hidden with GONE so it takes no space until an error tip
                    // is shown; the key and show listeners cast this Ref without a null check.
                    outer.errTextView.element = textView {
                        textColorResource = R.color.alert
                        visibility = View.GONE
                    }

                    // Clicks on the positive button are handled by the dialog's show listener
                    this@CreateDialogAlertContent.alert.positiveButton(outer.positiveText) {}
                    // The negative label comes from a string resource and its click runs the
                    // cancel callback.
                    this@CreateDialogAlertContent.alert.negativeButton(outer.thisCreateDialog.getString(R.string.dialog_button_negative_default)) { outer.cancel() }
                }
            }
    }
}
