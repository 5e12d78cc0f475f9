/*
 * Builds a 48dp clickable row in code: a left title area with an optional icon and a label, and a
 * right-aligned LinearLayout slot that subclasses fill by overriding initSlot. The whole layout is
 * created during init, so the setters can write to the child views straight away. initSlot runs
 * from this superclass init, before a subclass's own property initializers.
 */
package net.fenbevo.doughnut.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import f0.a_2

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.getResourceForResourceName

open class Cell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : CoordinatorLayout(context, attrs, defStyle) {

    lateinit var labelView: TextView
    lateinit var rightSlot: LinearLayout
    private lateinit var titleIcon: ImageView

    /**
     * Shows that string resource; label and labelResource both write to the same view, and the
     * last one assigned is what shows.
     */
    var labelResource = 0
        set(value) {
            labelView.setText(value)
            field = value
        }

    var label: String = ""
        set(value) {
            labelView.text = value
            field = value
        }

    /**
     * Resolves the name to a resource id and passes it through the labelResource setter, which
     * updates the view.
     */
    var labelResTag: String = ""
        set(value) {
            labelResource = getResourceForResourceName(value)
            field = value
        }

    /**
     * Switches the cell to title style: shows the icon, uses 20sp text, changes the background and
     * appends a 1dp divider; every assignment appends another divider.
     */
    var titleIconResource = 0
        set(value) {
            field = value
            titleIcon.setImageResource(value)
            titleIcon.visibility = View.VISIBLE
            labelView.textSize = 20f
            elevation = dp(1).toFloat()
            setBackgroundResource(R.color.cell_bg)
            val divider = View(context).apply {
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, dp(1))
                setBackgroundColor(a_2.c(this.context, R.color.common_divider))
            }
            addView(divider)
        }

    /**
     * No click listener is attached to the icon until this is assigned; each assignment replaces
     * the previous listener.
     */
    var onTitleIconClicked : () -> Unit = {}
        set(value) {
            field = value
            titleIcon.setOnClickListener { value() }
        }

    init {
        initLayout()
    }

    open fun initSlot() {}

    private fun initLayout() {
        isClickable = true
        layoutParams = CoordinatorLayout.LayoutParams(MATCH_PARENT, dp(48))
        setBackgroundResource(R.drawable.common_ripple)
        elevation = dp(1).toFloat()

        val titleLayout = LinearLayout(context).apply {
            layoutParams = CoordinatorLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
            setPadding(dp(16), 0, dp(16), 0)

            titleIcon = ImageView(context).apply {
                visibility = View.GONE
                layoutParams = LinearLayout.LayoutParams(dp(24), dp(24)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginEnd = dp(16)
                }
            }
            addView(titleIcon)
            labelView = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
                setTextColor(a_2.c(this.context, R.color.cell_title))
                gravity = 8388628
            }
            addView(labelView)
        }
        addView(titleLayout)
        rightSlot = LinearLayout(context).apply {
            // Both children fill the same CoordinatorLayout, and END gravity keeps the slot on the
            // right, over the title area.
            layoutParams = CoordinatorLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).apply {
                gravity = Gravity.END
            }
            val w = dp(16)
            setPadding(w, paddingTop, w, paddingBottom)
        }
        addView(rightSlot)
        // Called last, so rightSlot already exists when an override adds views to it.
        initSlot()
    }
}
