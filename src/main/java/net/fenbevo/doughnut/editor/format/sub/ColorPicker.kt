/*
 * Lets the user pick a colour for one formatting property of a node or of the sheet. A strip of
 * group swatches sits above a draggable cursor. Tapping a swatch or releasing the cursor sets
 * groupIndex, and that drives the grid below, which lists the group's colours from Colors.all in
 * two rows. open must run first: it stores the node, picks the type, reads the current colour,
 * moves the cursor to the group holding it and rebuilds the grid. Tapping a grid cell writes that
 * colour back into the property chosen by type.
 */
package net.fenbevo.doughnut.editor.format.sub

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import java.util.Locale

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.format.data.FormatInfo
import net.fenbevo.doughnut.editor.format.data.Node
import net.fenbevo.doughnut.editor.format.enums.ColorType
import net.fenbevo.doughnut.editor.format.enums.ColorType.*
import net.fenbevo.doughnut.util.screenWidth

import org.jetbrains.anko.Orientation
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView

class ColorPicker : FormatAbstractSubPanel {

    companion object {
        /**
         * Generated once for the class, so every item view and Holder share the same id for the
         * check mark.
         */
        private val ID_CHECK = View.generateViewId()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Index into Colors.groups and Colors.all; the grid's item count, span count and bound colours
     * all read it.
     */
    private var groupIndex = 0
    private lateinit var cursor: View
    private lateinit var recyclerView: RecyclerView
    private var node: Node? = null

    /**
     * Raw screen x of the last accepted touch point; moveCursor measures each drag step from it.
     */
    private var touchLastX = 0f

    /**
     * Lowercased colour of the edited property, set by setType; a grid cell shows its check mark
     * only when its string equals this one exactly.
     */
    internal var currentColor: String = ""
    private val spacing = context.dip(2)
    private var type: ColorType = ColorType.TOPIC_BORDER
    /**
     * Several types share one key; for example TOPIC_FILL, BOUNDARY_FILL and CALLOUT all give
     * shapeColor.
     */
    internal val action: String
        get() = when (type) {
            BACKGROUND -> "background"
            TOPIC_FILL, BOUNDARY_FILL, CALLOUT -> "shapeColor"
            TEXT -> "textColor"
            SUMMARY -> "summaryColor"
            TOPIC_BORDER -> "borderColor"
            RELATIONSHIP, BOUNDARY_LINE, BRANCH -> "lineColor"
        }

    /**
     * The strip is inset 16dp on each side (14dp frame padding plus 2dp row padding), so each
     * swatch is (screenWidth - 32dp) / groups wide. The cursor is 4dp wider so it overhangs 2dp on
     * both sides. Swatch width, which is cursorWidth minus 4dp, is also the step between groups:
     * 984px over 8 groups gives 123px swatches and a 135px cursor at density 3.
     */
    private val cursorWidth: Int
        get() = (screenWidth - context.dip(32)) / Colors.groups.size + context.dip(4)

    override fun initContainer() {
        with(container) {
            backgroundColorResource = R.color.color_bg

            verticalLayout {
                layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                verticalPadding = dip(8)

                frameLayout {
                    horizontalPadding = dip(14)

                    linearLayout {
                        horizontalPadding = dip(2)
                        // Each swatch gets equal weight, so swatch widths match the step that
                        // cursorWidth assumes.
                        Colors.groups.forEachIndexed { index, color ->
                            view {
                                backgroundColor = Color.parseColor(color)
                                setOnClickListener { moveCursorTo(index) }
                            }.layoutParams = LinearLayout.LayoutParams(0, matchParent, 1f)
                        }
                    }.lparams(matchParent, dip(24)) { topMargin = dip(2) }

                    val w = dip(28)
                    val h = dip(34)
                    cursor = view {
                        backgroundResource = R.drawable.ic_color_cursor
                        // Only single-pointer events are consumed; with more pointers the listener
                        // returns false and leaves the event unhandled.
                        setOnTouchListener { _, event ->
                            if (event.pointerCount == 1)
                                when (event.actionMasked) {
                                    MotionEvent.ACTION_DOWN -> {
                                        touchCursorStart(event.rawX)
                                        true
                                    }
                                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                        touchCursorEnd()
                                        true
                                    }
                                    MotionEvent.ACTION_MOVE -> {
                                        moveCursor(event.rawX)
                                        true
                                    }
                                    else -> true
                                }
                            else false
                        }
                    }.lparams(w, h)
                    // Replaces the fixed 28dp width with the width derived from the screen.
                    resetCursorWidth()
                }.lparams(matchParent, dip(48))

                recyclerView {
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                    horizontalPadding = dip(16)
                    // moveCursorTo replays this animation through scheduleLayoutAnimation whenever
                    // the group changes.
                    layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.color_picker_layout)
                    redraw()
                }.also {
                    recyclerView = it
                }
            }
        }
    }

    /**
     * screenWidth changes with orientation, so the cursor width, the cursor offset for the current
     * group and the grid's cell widths are all recomputed.
     */
    override fun onOrientationChanged(orientation: Orientation) {
        resetCursorWidth()
        moveCursorTo(groupIndex)
        recyclerView.redraw()
    }

    private fun touchCursorStart(rawX: Float) {
        touchLastX = rawX
    }

    // Snaps the cursor to the nearest group once dragging ends.
    private fun touchCursorEnd() = cursorWidth.let { _cursorWidth ->
        val _spanCount = _cursorWidth - context.dip(4)
        // Truncated group index under the cursor; the remainder decides the rounding. For example,
        // translationX 200 with a 123px step gives i = 1 and remainder 77; that is at least 61, so
        // the cursor snaps to group 2.
        val i = (cursor.translationX / _spanCount).toInt()
        moveCursorTo(i + if (cursor.translationX % _spanCount < _spanCount / 2) 0 else 1)
    }

    private fun moveCursor(rawX: Float) {
        val offsetX = rawX - touchLastX

        // Uses the cursor's measured width rather than cursorWidth, so the step is based on the
        // width last laid out.
        val w = cursor.width - context.dip(4)
        val translationX = cursor.translationX + offsetX
        // Drags that would reach or pass the first or last group's position are dropped.
        // touchLastX is then left unchanged, so the next move is measured from the last accepted
        // point.
        if (translationX <= 0 || translationX >= w * (Colors.groups.size - 1)) {
            return
        }

        cursor.translationX = translationX
        touchLastX = rawX
    }

    /**
     * Rebuilt as a whole because the cell width and the span count depend on the current group and
     * the screen width.
     */
    private fun RecyclerView.redraw() {
        setAdapter()
        setLayoutManager()
        setItemDecoration()
    }

    private fun RecyclerView.setAdapter() {
        adapter = object : RecyclerView.Adapter<Holder>() {
            override fun getItemCount(): Int = Colors.all[groupIndex].size

            override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(position)

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
                    Holder(this@setAdapter.itemView())
        }
    }

    private fun ViewManager.itemView(): CoordinatorLayout = coordinatorLayout {
        // Cell width fits spanCount cells into the screen minus 32dp of padding and one spacing
        // per column: 984px with 5 columns and 4px spacing gives (984 - 20) / 5 = 192px.
        layoutParams = FrameLayout.LayoutParams((screenWidth - dip(32) - spanCount * spacing) / spanCount, dip(64))

        imageView {
            id = ID_CHECK
            imageResource = R.drawable.ic_select_items_checked
        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.END or Gravity.BOTTOM
            bottomMargin = dip(4)
            rightMargin = dip(4)
        }
    }.also {
        // Detached again so the RecyclerView can attach the item itself.
        removeView(it)
    }

    /**
     * A group's colours are laid out in two rows; an odd count rounds down. For example, 10
     * colours give 5 columns.
     */
    val spanCount: Int
        get() = Colors.all[groupIndex].size / 2

    private fun RecyclerView.setLayoutManager() {
        layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.isAutoMeasureEnabled = false
    }

    private fun RecyclerView.setItemDecoration() {
        // redraw runs on every open and on every orientation change, so the previous decoration is
        // removed first to keep offsets from adding up.
        if (itemDecorationCount == 1) removeItemDecorationAt(0)
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view.layoutParams as GridLayoutManager.LayoutParams
                val layoutManager = parent.layoutManager as GridLayoutManager
                val position = parent.getChildAdapterPosition(view)
                val spanSize = layoutManager.spanSizeLookup.getSpanSize(position)
                // factor is the number of cells per row, and relativeIndex is the cell's column
                // when every cell spans spanSize.
                val factor = layoutManager.spanCount / spanSize
                val relativeIndex = lp.spanIndex / spanSize

                outRect.bottom = spacing * 2
                // With exactly two columns the space is halved, which keeps their single gap at 2
                // * spacing.
                val relativeSpace = if (factor == 2) spacing / 2 else spacing
                // Each cell gets 2 * relativeSpace of horizontal offset, shifting linearly from
                // all-right in the first column to all-left in the last. With spacing 4 and 5
                // columns, column 0 gets left 0 and right 8, column 2 gets 4 and 4, and column 4
                // gets 8 and 0.
                outRect.left = relativeSpace * 2 * relativeIndex / (factor - 1)
                outRect.right = (relativeSpace * (2f - relativeIndex * 2f / (factor - 1))).toInt()
            }
        })
    }

    fun open(colorType: ColorType, formatInfo: FormatInfo, titleRes: Int) {
        // Order matters: setType reads node, setType fills the currentColor that resetCursor
        // searches for, and the grid is rebuilt only after groupIndex is final, so the new layout
        // manager gets that group's span count.
        super.open(formatInfo, titleRes)
        node = formatInfo.node
        setType(colorType)
        resetCursor()
        recyclerView.redraw()
    }

    private fun resetCursor() {
        // Finds the first group whose colours contain the current one; if none does, the cursor
        // goes to group 0 and no cell is checked.
        val index = Colors.all.indexOfFirst { currentColor in it }
        if (index == -1) {
            moveCursorTo(0)
            resetCursorWidth()
        } else {
            moveCursorTo(index)
        }
    }

    private fun resetCursorWidth() {
        cursor.layoutParams.width = cursorWidth
    }

    private fun setType(type: ColorType) {
        this.type = type

        // Each branch asserts that the node and the matching part exist, so opening for a type the
        // node lacks throws. BACKGROUND reads the sheet instead of the node.
        currentColor = when (type) {
            BACKGROUND -> formatInfo.sheet.background
            TOPIC_FILL -> node!!.topic!!.fillColor
            TOPIC_BORDER -> node!!.topic!!.borderColor
            TEXT -> node!!.text!!.color
            BRANCH -> node!!.branch!!.color
            SUMMARY -> node!!.summary!!.color
            BOUNDARY_FILL -> node!!.boundary!!.fillColor
            BOUNDARY_LINE -> node!!.boundary!!.lineColor
            RELATIONSHIP -> node!!.relationship!!.color
            CALLOUT -> node!!.callout!!.color
        }.toLowerCase(Locale.ENGLISH)
    }

    inner class Holder(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up once per holder, because the view is reused for each position bound to it.
         */
        private val checkView = view.findViewById<ImageView>(ID_CHECK)

        fun bind(position: Int) {
            val color = Colors.all[groupIndex][position]

            view.apply {
                backgroundColor = Color.parseColor(color)
                checkView.visibility = if (currentColor == color) View.VISIBLE else View.INVISIBLE
                setOnClickListener { updateFormatInfo(color) }
            }
        }
    }

    internal fun moveCursorTo(groupIndex: Int) {
        val _spanCount = cursorWidth - context.dip(4)
        // groupIndex is set before the data-set change so the adapter's count and bindings read
        // the new group. The layout manager keeps its old span count until redraw.
        this.groupIndex = groupIndex
        recyclerView.apply {
            adapter.notifyDataSetChanged()
            scheduleLayoutAnimation()
        }
        // Cursor offset is the group index times the swatch width: group 2 with a 123px step
        // animates to 246px.
        ViewCompat.animate(cursor).translationX(_spanCount * groupIndex.toFloat()).start()
    }

    internal fun updateFormatInfo(color: String) {
        // Writes to the same property that setType reads for each type, so the two mappings must
        // stay aligned. The same non-null assertions apply here.
        when (type) {
            BACKGROUND -> formatInfo.sheet.background = color
            TOPIC_FILL -> node!!.topic!!.fillColor = color
            TOPIC_BORDER -> node!!.topic!!.borderColor = color
            TEXT -> node!!.text!!.color = color
            BRANCH -> node!!.branch!!.color = color
            SUMMARY -> node!!.summary!!.color = color
            BOUNDARY_FILL -> node!!.boundary!!.fillColor = color
            BOUNDARY_LINE -> node!!.boundary!!.lineColor = color
            RELATIONSHIP -> node!!.relationship!!.color = color
            CALLOUT -> node!!.callout!!.color = color
        }
    }
}
