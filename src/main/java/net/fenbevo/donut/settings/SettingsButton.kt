/*
 * Wraps one text view in a full-width frame with the settings background color and makes the whole
 * frame clickable, so a tap anywhere on the row runs the given action.
 */
package net.fenbevo.donut.settings

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.editor.contract.ColorRes
import editor.widget.StyleRes

class SettingsButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.background_color_ee))
        isClickable = true
    }

    fun addTextButton(text: Int, onClick: () -> Unit) {
        val textView = TextView(ContextThemeWrapper(context, StyleRes.Widget_App_TextView_BorderButton))
        textView.setText(text)
        addView(textView)
        // The listener goes on the frame, not the text view, and each call replaces the one
        // before, so only the action from the latest call runs.
        setOnClickListener { onClick.invoke() }
    }
}
