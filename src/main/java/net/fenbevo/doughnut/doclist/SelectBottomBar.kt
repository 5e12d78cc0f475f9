/*
 * Builds a card-styled bottom bar that shows how many items are selected, with three icon buttons,
 * and slides itself off screen or back on. Setting count drives isVisible, and isVisible drives
 * the slide animations. Each button click reaches callback with that button's position among the
 * icons. callback is lateinit, so setOnItemSelected must run before any click. setTrashMode swaps
 * the icons for trash.
 */
package net.fenbevo.doughnut.doclist

import android.content.Context
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.exts.dpToPxInt
import app.common.getScreenHeight
import app.common.getScreenWidth
import net.fenbevo.donut.R
import net.fenbevo.doughnut.util.setPaddingAll
import net.fenbevo.doughnut.util.setTextColorRes
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.forEachChildWithIndex
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SelectBottomBar(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {

    /**
     * Set by setOnItemSelected; a click before that throws, because the property is lateinit.
     */
    internal lateinit var callback: Callback
    var isVisible: Boolean = false
        set(v) {
            field = v
            // Hiding always animates down. Showing animates up only when translationY is positive,
            // so a bar that is already showing is not animated again.
            if (!field) slideDown() else if (translationY > 0) slideUp()
        }
    var count: Int = 0
        set(v) {
            field = v
            // A count of zero hides the bar and leaves the label unchanged. Any other value shows
            // the bar, e.g. 3 gives the plural label built from 3.
            isVisible = v != 0
            if (!isVisible) return
            countView.text = context.resources.getQuantityString(R.plurals.select_bottom_bar_item_count_tip, v, v)
        }

    private fun initWidth() {
        // Uses the shorter screen side. E.g. on a 1080 by 1920 screen at density 3, 48dp is 144px,
        // so the width is 1080 - 288 = 792px.
        val w = if (context.getScreenWidth() < context.getScreenHeight()) context.getScreenWidth() else context.getScreenHeight()
        (layoutParams as CoordinatorLayout.LayoutParams).width = w - context.dpToPxInt(48) * 2
    }

    init {
        initLayout()
    }

    private fun slideDown() {
        ViewCompat.animate(this).run {
            // Its height and the margin below it, so that none of it stays on screen.
            translationY((context.dpToPxInt(64) + (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin).toFloat())
            start()
        }
    }

    private fun slideUp() {
        ViewCompat.animate(this).run {
            translationY(0F)
            start()
        }
    }

    private lateinit var countView: TextView
    private lateinit var moveButton: ImageView
    private lateinit var duplicateButton: ImageView
    private lateinit var deleteButton: ImageView

    private fun initLayout() = AnkoContext.createDelegate(this).apply {
        radius = context.dpToPxInt(2).toFloat()
        elevation = context.dpToPxInt(8).toFloat()
        setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.select_bottom_bg))
        isClickable = true
        // Deferred because layoutParams may still be unset during construction. The cast also
        // requires the bar to sit inside a CoordinatorLayout.
        post {
            initWidth()
        }
        linearLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPaddingAll(context.dpToPxInt(16))
            // With zero width and weight 1, the label fills the space the icons leave and pushes
            // them to the end.
            countView = textView {
                textSize = 12F
                setTextColorRes(R.color.select_bottom_tip)
            }.lparams(width = 0, height = wrapContent, weight = 1F)

            moveButton = imageView {
                setImageResource(R.drawable.doclist_move)
            }

            duplicateButton = imageView {
                setImageResource(R.drawable.doclist_duplicate)
            }.lparams(width = wrapContent, height = wrapContent) {
                val margin = context.dpToPxInt(24)
                setMargins(margin, margin, margin, margin)
            }

            deleteButton = imageView {
                setImageResource(R.drawable.doclist_delete)
            }

            // Child index 0 is the label and 1 to 3 are the icons. ButtonClickListener subtracts
            // one, so the callback gets 0 for move, 1 for duplicate and 2 for delete.
            this.forEachChildWithIndex { i, child ->
                if (child !is ImageView) return@forEachChildWithIndex
                child.setOnClickListener(ButtonClickListener(i, this@SelectBottomBar))
            }
        }
    }

    fun setTrashMode(isForTrash: Boolean) {
        if (isForTrash) {
            // INVISIBLE keeps the icon's space, so the other icons do not move.
            moveButton.visibility = View.INVISIBLE
            duplicateButton.setImageResource(R.drawable.ic_restore)
            deleteButton.setImageResource(R.drawable.ic_delete_forever)
        } else {
            moveButton.visibility = View.VISIBLE
            duplicateButton.setImageResource(R.drawable.doclist_duplicate)
            deleteButton.setImageResource(R.drawable.doclist_delete)
        }
    }

    interface Callback {
        fun onItemSelected(index: Int)
    }

    /**
     * Replaces any earlier callback.
     */
    fun setOnItemSelected(cb: (Int) -> Unit) {
        this.callback = CallbackAdapter(cb)
    }
}
