package net.fenbevo.doughnut.doclist

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import net.fenbevo.donut.R
import net.fenbevo.doughnut.util.setTextColorRes

/** What an empty folder of the doclist shows: a message, with how to make a map where one can be made. */
class BlankPage(context: Context) : FrameLayout(context) {
    private val message = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 16f
        setTextColorRes(R.color.doclist_blank_page_msg)
    }

    init {
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        visibility = GONE
        setHasCreate(false)
    }

    fun setHasCreate(hasCreate: Boolean) {
        message.setText(if (hasCreate) R.string.doclist_blank_page_create else R.string.doclist_blank_page_empty)
    }

    fun setShown(shown: Boolean) {
        visibility = if (shown) VISIBLE else GONE
    }
}
