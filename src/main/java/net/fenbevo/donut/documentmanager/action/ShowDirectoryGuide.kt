/*
 * Builds and shows a dialog that asks the user to pick a working folder. It holds a bold, centered
 * title, a message and one button, which posts ChooseDirectory and then closes the dialog.
 * firstTime only switches the two texts between their first-setup and default strings. The button
 * is made before the dialog so that its listener can be attached once create() has returned the
 * dialog.
 */
package net.fenbevo.donut.documentmanager.action

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.exts.dpToPxInt
import net.fenbevo.donut.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ShowDirectoryGuide(
    private val firstTime: Boolean = false
) : AbstractAction() {

    override fun exec() {
        val button = Button(context).apply {
            setText(R.string.authorize_button_title)
            setBackgroundTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.textColorDisabled
                    )
                )
            )
            setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.textColorConfirm
                )
            )
        }
        MaterialAlertDialogBuilder(context).run {
            // The qualifier is needed because inside run a bare context would resolve to the
            // builder's own context.
            LinearLayout(this@ShowDirectoryGuide.context).apply {
                orientation = LinearLayout.VERTICAL
                // The two setPadding calls combine, the first giving 16dp at the sides and the
                // second 24dp at top and bottom, so left, top, right and bottom end up as 16, 24,
                // 16 and 24.
                dpToPxInt(16).let { setPadding(it, paddingTop, it, paddingBottom) }
                dpToPxInt(24).let { setPadding(paddingLeft, it, paddingRight, it) }
                addView(TextView(context).apply {
                    textSize = 20f
                    typeface = Typeface.DEFAULT_BOLD
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textColorPrimary
                        )
                    )
                    setText(if (firstTime) R.string.first_setup else R.string.default_setup)
                })
                addView(TextView(context).apply {
                    // The same pattern applies here: 8dp on every side, then top and bottom raised
                    // to 24dp, which leaves 8dp at the sides.
                    dpToPxInt(8).let { setPadding(it, it, it, it) }
                    dpToPxInt(24).let { setPadding(paddingLeft, it, paddingRight, it) }
                    textSize = 13f
                    setText(
                        if (firstTime) R.string.first_setup_message
                        else R.string.default_setup_message
                    )
                })
                addView(button)
            }.let { setView(it) }
        }.create().also { dialog ->
            button.setOnClickListener {
                eventBus.post(ChooseDirectory())
                dialog.dismiss()
            }
        }.show()
    }
}
