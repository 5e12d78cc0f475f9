/*
 * A full-size overlay that starts hidden and is filled with the mask colour. Being clickable, it
 * takes taps meant for views beneath it while it is visible.
 */
package net.fenbevo.doughnut.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import net.fenbevo.donut.R

class Mask @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    init {
        visibility = View.GONE
        isClickable = true
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mask))
    }
}
