@file:JvmName("ViewStyles")

package net.fenbevo.doughnut.util

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat

// Colours and spacing of the older version's hand-built views (the doclist), by resource or in pixels.

fun View.setBackgroundColorRes(res: Int) = setBackgroundColor(ContextCompat.getColor(context, res))

fun TextView.setTextColorRes(res: Int) = setTextColor(ContextCompat.getColor(context, res))

fun View.setHorizontalPadding(px: Int) = setPadding(px, paddingTop, px, paddingBottom)

fun View.setVerticalPadding(px: Int) = setPadding(paddingLeft, px, paddingRight, px)

fun View.setPaddingAll(px: Int) = setPadding(px, px, px, px)

fun ViewGroup.MarginLayoutParams.setHorizontalMargin(px: Int) {
    leftMargin = px
    rightMargin = px
}

/** The view's top margin; a view without margin layout params yet gets them (its parent's builder keeps the margin). */
fun View.setTopMargin(px: Int) {
    layoutParams = ((layoutParams as? ViewGroup.MarginLayoutParams)
        ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply { topMargin = px }
}
