/*
 * Drives a color-picking sub panel made of three parts: a strip of equal-width color swatches (one
 * per group color), a draggable cursor over that strip, and a grid of the selected palette's
 * colors. Tapping a swatch or releasing the cursor selects a group through colorVm.selectGroup.
 * The groupIndex observer then swaps the grid adapter and animates the cursor over that swatch.
 * While the panel is open, the sheet and node observers push the color that matches colorVm.type
 * into colorVm.updateColor.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.common.getViewSizeScaled
import app.common.observe
import app.ui.binding3.CellFormatBinding
import app.common.exts.setGridSpacing
import app.common.exts.dpToPxInt
import app.common.exts.isFalse
import app.common.exts.parseColorOr
import app.common.exts.refresh
import net.fenbevo.donut.common.Orientation
import net.fenbevo.donut.editor.model.enums.ColorType.*
import net.fenbevo.donut.editor.model.format.Node
import net.fenbevo.donut.editor.model.format.Sheet
import net.fenbevo.donut.R
import app.editor.vm.colorPanelVm as colorVm
import app.editor.vm.editorVm as orientationVm
import app.editor.vm.formatVm as selectionVm
import app.editor.vm.groupColors
import app.editor.vm.type
import app.editor.vm.selectGroup
import app.editor.vm.updateColor
import app.editor.vm.isOpened

class ColorPanel : SubPanel {
    companion object

    /**
     * Assigned in initViews, so any member that touches the views depends on initViews having run
     * first.
     */
    private lateinit var panelBinding: CellFormatBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        bindViewModels()
    }

    /**
     * Opening refreshes the label and refreshes groupIndex, which updateByGroup observes to
     * rebuild the grid and cursor. Closing resets the selection to group 0.
     */
    private fun toggle(it: Boolean) {
        if (it) refreshLabel()
        else colorVm.selectGroup(0)
    }

    /**
     * Raw screen X of the last touch point the cursor followed. dragTo only advances it when a
     * move is accepted, so the distance of a rejected move carries into the next one.
     */
    private var lastX = 0f

    /**
     * The first swatch's width stands for every swatch, because initViews gives all of them zero
     * width and weight 1 in the same container.
     */
    private fun getColorWidth(): Int {
        return panelBinding.container.getChildAt(0).width
    }

    /**
     * Example: a scaled size of 1000px, where 32dp is 64px and 4dp is 8px, with six groups gives
     * (1000 - 64) / 6 + 8 = 164px.
     */
    private fun getCursorWidth(): Int {
        return (getViewSizeScaled() - dpToPxInt(32)) / colorVm.groupColors.size + dpToPxInt(4)
    }

    /**
     * Moves the cursor by the finger's horizontal travel, but only while the result stays strictly
     * between 0 and the left edge of the last swatch. With 100px swatches and five groups, that is
     * the open range 0 to 400.
     */
    private fun dragTo(rawX: Float) {
        val dx = rawX - lastX
        val newX = panelBinding.divider.translationX + dx
        if (newX > 0 && newX < getColorWidth() * (colorVm.groupColors.size - 1)) {
            panelBinding.divider.translationX = newX
            lastX = rawX
        }
    }

    /**
     * Rebuilds the layout manager for the current palette, then applies cell spacing of half of
     * 2dp with a 4dp bottom gap.
     */
    private fun setupDecoration() {
        setupLayoutManager()
        panelBinding.wrap.setGridSpacing(dpToPxInt(2) / 2) {
            it.bottom = dpToPxInt(2) * 2
        }
    }

    /**
     * A new manager is created on each call so that the span count follows the currently selected
     * palette.
     */
    private fun setupLayoutManager() {
        panelBinding.wrap.layoutManager = GridLayoutManager(context, getSpanCount()).apply {
            isItemPrefetchEnabled = false
        }
    }

    private fun refreshLabel() {
        panelBinding.topCell.labelResTag = colorVm.type.resTag
        colorVm.groupIndex.refresh()
    }

    /**
     * Sheet, node and orientation changes all route to the overloaded updateBy, group changes go
     * to updateByGroup, and the open state goes to toggle.
     */
    private fun bindViewModels() {
        openableVm = colorVm
        observe(selectionVm.sheet, ::updateBy)
        observe(selectionVm.node, ::updateBy)
        observe(colorVm.groupIndex, ::updateByGroup)
        observe(orientationVm.orientation, ::updateBy)
        observe(colorVm.isOpened, ::toggle)
    }


    override fun initViews() {
        // Inflates and attaches the layout, then adds one weighted swatch per group color; tapping
        // a swatch selects its group by index.
        panelBinding = CellFormatBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)
        panelBinding.topCell.titleIconResource = R.drawable.title_icon
        panelBinding.topCell.onTitleIconClicked = { openableVm?.attach() }
        colorVm.groupColors.forEachIndexed { idx, it ->
            panelBinding.container.addView(View(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                setBackgroundColor(it.parseColorOr())
                setOnClickListener {
                    colorVm.selectGroup(idx)
                }
            })
        }
        // Only single-pointer gestures are handled. Returning false when more pointers are down
        // leaves the event unconsumed.
        panelBinding.divider.setOnTouchListener { _, event ->
            performClick()
            when (event.pointerCount) {
                1 -> when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX
                        true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        dragTo(event.rawX)
                        true
                    }

                    // Example with 100px swatches: a release at 240px gives offset 2 and remainder
                    // 40, which is under half, so group 2 is selected. At 250px the remainder 50
                    // is not under 50, so group 3 is selected.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Snap the cursor to the nearest group
                        val offset = (panelBinding.divider.translationX / getColorWidth()).toInt()
                        val halfSlide = panelBinding.divider.translationX % getColorWidth() < getColorWidth() / 2
                        colorVm.selectGroup(offset + if (halfSlide) 0 else 1)
                        true
                    }

                    else -> true
                }

                else -> false
            }

        }
        panelBinding.divider.layoutParams.width = getCursorWidth()
        setupDecoration()
    }

    /**
     * After a rotation the grid and cursor are resized. The group refresh is posted so it runs
     * after the current message, letting the swatches take their new widths first.
     */
    private fun updateBy(it: Orientation) {
        setupDecoration()
        panelBinding.divider.layoutParams.width = getCursorWidth()
        post { colorVm.groupIndex.refresh() }
    }

    private fun updateBy(it: Node) = it.updateBy()

    private fun updateBy(it: Sheet) = it.updateBy()

    private fun updateByGroup(it: Int) = it.updateBy()

    /**
     * The JvmName keeps this extension apart from the private updateBy(Node) member, since both
     * would otherwise compile to the same JVM signature.
     */
    @JvmName("updateByNode")
    private fun Node.updateBy() {
        if (colorVm.isOpened.isFalse) return
        // Reads the color of the node part that matches the color type. BACKGROUND is left to the
        // sheet, and a missing part yields null, which leaves the color untouched.
        val color = when (colorVm.type) {
            BACKGROUND -> return
            TOPIC_FILL -> topic?.fillColor
            TOPIC_BORDER -> topic?.borderColor
            TEXT -> text?.color
            BRANCH -> branch?.color
            SUMMARY -> summary?.color
            BOUNDARY_FILL -> boundary?.fillColor
            BOUNDARY_LINE -> boundary?.lineColor
            RELATIONSHIP -> relationship?.color
            CALLOUT -> callout?.color
        }
        if (color != null) colorVm.updateColor(color)
    }

    /**
     * Half the colors of the selected palette become columns, so a palette of 12 colors is laid
     * out as 6 columns in two rows. groupIndex must hold a value here.
     */
    private fun getSpanCount(): Int {
        val group = colorVm.palettes[colorVm.groupIndex.value!!]
        return group.size / 2
    }

    @JvmName("updateBySheet")
    private fun Sheet.updateBy() {
        if (colorVm.isOpened.isFalse) return
        // Only the BACKGROUND type takes its color from the sheet.
        when (colorVm.type) {
            BACKGROUND -> colorVm.updateColor(background)
            else -> return
        }
    }

    /**
     * Shows the palette for this group index and slides the cursor to the summed widths of the
     * preceding swatches, for example 200px for index 2 with 100px swatches.
     */
    private fun Int.updateBy() {
        if (colorVm.isOpened.value == false) return
        val colors = colorVm.palettes
        val group = colors[this]
        panelBinding.wrap.adapter = ColorListAdapter(group)
        val dx = (0 until this).fold(0f) { acc, i ->
            acc + panelBinding.container.getChildAt(i).width
        }
        ViewCompat.animate(panelBinding.divider).translationX(dx).start()
    }
}
