/*
 * Builds a 48dp clickable row used as a format cell: an optional icon and a label on the start
 * side and an empty rightSlot container on the end side, stacked in a CoordinatorLayout. All views
 * are created from init through initLayout, which ends by calling onContentReady so subclasses can
 * fill rightSlot or add their own views. Label text can come from a plain string, a string
 * resource id, or a tag name resolved to an id.
 */
package net.fenbevo.donut.editor.ui.format.cell

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.common.exts.dpToPxInt
import app.editor.contract.ColorRes
import res.DrawableRes
import app.common.getStringId

open class BaseCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {
    lateinit var labelView: TextView

    /**
     * Kotlin runs this before the property initializers declared below it, and onContentReady is
     * called from here, so a subclass override runs before the subclass's own properties are
     * initialized.
     */
    init {
        initLayout()
    }

    var label: String = ""
        set(value) {
            labelView.text = value
            field = value
        }

    /**
     * The tag is resolved by getStringId and routed through labelResource, so setting it also
     * updates labelView.
     */
    var labelResTag: String = ""
        set(value) {
            labelResource = getStringId(value)
            field = value
        }

    var labelResource: Int = 0
        set(value) {
            labelView.setText(value)
            field = value
        }

    protected lateinit var titleIcon: ImageView

    lateinit var rightSlot: LinearLayout

    /**
     * Each assignment shows the icon, sets the label to 20sp, switches to the header background
     * and adds a 1dp divider child to the cell.
     */
    open var titleIconResource: Int = 0
        set(value) {
            field = value
            titleIcon.setImageResource(value)
            titleIcon.visibility = View.VISIBLE
            labelView.textSize = 20f
            elevation = dpToPxInt(1).toFloat()
            setBackgroundResource(ColorRes.cellHeaderBackground)
            // 1dp divider line
            this.addView(View(this.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPxInt(1))
                setBackgroundColor(ContextCompat.getColor(this.context, ColorRes.divider))
            })
        }

    /**
     * Stores the lambda and installs a click listener on titleIcon that calls it; until assigned,
     * no listener is installed.
     */
    var onTitleIconClicked: () -> Unit = {}
        set(value) {
            field = value
            titleIcon.setOnClickListener { value() }
        }

    private fun initLayout() {
        isClickable = true
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            dpToPxInt(48)
        )
        setBackgroundResource(DrawableRes.cellBackground)
        elevation = dpToPxInt(1).toFloat()

        LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )
            setPadding(dpToPxInt(16), 0, dpToPxInt(16), 0)
            // The icon starts GONE, so the label sits at the start padding until titleIconResource
            // is set.
            titleIcon = ImageView(context).apply {
                visibility = View.GONE
                layoutParams = LinearLayout.LayoutParams(
                    dpToPxInt(24),
                    dpToPxInt(24)
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginEnd = dpToPxInt(16)
                }
            }
            addView(titleIcon)
            labelView = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
                )
                setTextColor(ContextCompat.getColor(context, ColorRes.cellLabel))
                gravity = 8388628
            }
            addView(labelView)
            this@BaseCell.addView(this)
        }

        // layout for the slot on the right side of the cell.
        rightSlot = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.END
            }
            setPadding(dpToPxInt(16), paddingTop, dpToPxInt(16), paddingBottom) // end padding to match start
            this@BaseCell.addView(this)
        }
        onContentReady()
    }

    // hook for subclasses to add their own views once the base layout is built
    open fun onContentReady() {
    }
}
