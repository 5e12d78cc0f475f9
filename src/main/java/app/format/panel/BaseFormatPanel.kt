/*
 * Provides the shared building kit for the editor's format panels: a full-size, clickable
 * FrameLayout that subclasses fill from their init blocks by calling the ViewManager extension
 * helpers here. Each helper creates one cell, binds it to an editor action or to the node view
 * model, and adds it to the receiving parent at full width and 48dp height. The order of calls
 * inside a section is therefore the top-to-bottom order on screen. Cells that mirror the model
 * observe the node view model and refresh only while its isActive flag is true; otherwise they
 * keep their last state.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import app.common.exts.dpToPxInt
import app.common.exts.isTrue
import app.common.getStringId
import app.common.observe
import app.editor.contract.ColorRes
import res.DrawableRes
import app.editor.vm.getEditorVm
import app.editor.vm.getNodeVm
import app.editor.vm.getSheetVm
import com.google.android.material.switchmaterial.SwitchMaterial
import editor.actions.EditorAction2
import editor.actions.ShowShapeAction
import editor.actions.ToggleAlignmentByLevelModeAction
import editor.actions.ToggleBalanceAction
import editor.actions.ToggleCompactLayoutAction
import editor.actions.ToggleFreePositionAction
import editor.actions.ToggleMultiColorsAction
import editor.actions.ToggleOverlapAction
import editor.actions.ToggleStyleAction
import editor.actions.ToggleTaperedAction
import editor.actions.ValuedAction
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.model.enums.ShapeType
import net.fenbevo.donut.editor.ui.format.cell.ColorPickerCell
import net.fenbevo.donut.editor.ui.format.cell.FontCell
import net.fenbevo.donut.editor.ui.format.cell.FontSizeCell
import app.editor.vm.selectedNode
import app.editor.vm.isActive
import app.editor.vm.dispatch

abstract class BaseFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Title string resource for the panel. It is 0 here, so each concrete panel overrides it.
     */
    open val titleId: Int = 0
    /**
     * Adds the view with width -1 (match parent) and a 48dp height computed with the panel's
     * density. It returns the same view so the typed helpers can cast it back.
     */
    private fun View.addToParent(parent: ViewManager): View {
        parent.addView(this, FrameLayout.LayoutParams(-1, this@BaseFormatPanel.dpToPxInt(48)))
        return this
    }

    protected fun ViewManager.addColorCell(type: ColorType) = ColorPickerCell(context).apply {
        setType(type)
    }.addToParent(this)

    /**
     * The cast always holds because addToParent returns the very cell it was given.
     */
    protected fun ViewManager.addActionCell(action: EditorAction2) = FontCell(context).apply {
        setAction(action)
    }.addToParent(this) as FontCell

    protected fun ViewManager.addShapeCell(type: ShapeType) = IconCell(context).apply {
        labelResTag = type.resTag
        setOnClickListener {
            getEditorVm().dispatch(ShowShapeAction(type))
        }
        // On each selected-node change, the cell picks the node part that matches its shape type
        // and shows that part's asset name. A missing part, or LINE_PATTERN, yields null; for
        // example, a BOUNDARY cell whose node has no boundary gets iconName null.
        observe(getNodeVm().selectedNode()) {
            if (getNodeVm().isActive.isTrue) {
                iconName = when (type) {
                    ShapeType.STRUCTURE -> it.topic?.structure?.current
                    ShapeType.TOPIC -> it.topic?.shape
                    ShapeType.BRANCH -> it.branch?.shape
                    ShapeType.BOUNDARY -> it.boundary?.shape
                    ShapeType.BOUNDARY_LINE -> it.boundary?.lineShape
                    ShapeType.RELATIONSHIP -> it.relationship?.shape
                    ShapeType.RELATIONSHIP_LINE -> it.relationship?.lineShape
                    ShapeType.BEGIN -> it.relationship?.arrowBegin
                    ShapeType.END -> it.relationship?.arrowEnd
                    ShapeType.SUMMARY -> it.summary?.shape
                    ShapeType.CALLOUT -> it.callout?.shape
                    ShapeType.LINE_PATTERN -> null
                }?.assetName
            }
        }
    }.addToParent(this)

    protected fun ViewManager.addOptionCell(action: ValuedAction) = FontSizeCell(context).apply {
        setAction(action)
    }.addToParent(this) as FontSizeCell

    protected fun ViewManager.addSwitch(action: ToggleStyleAction) = SwitchMaterial(context).apply {
        // The panel's own context, not the switch's themed one
        val ctx = this@BaseFormatPanel.context
        setTextColor(ContextCompat.getColor(context, ColorRes.switchText))
        setText(getStringId(action.resTag))
        val padding = dpToPxInt(16)
        setPadding(padding, paddingTop, padding, paddingBottom)
        // CompoundButton toggles before it calls the click listener, so isChecked here is already
        // the new state passed to applyStyle.
        setOnClickListener {
            action.applyStyle(ctx, isChecked)
        }
        observe(ctx.getNodeVm().sheet) { sheet ->
            if (ctx.getNodeVm().isActive.isTrue) {
                // Maps the action subtype to the matching sheet flag. Any ToggleStyleAction not
                // listed shows as unchecked.
                isChecked = when (action) {
                    is ToggleTaperedAction -> sheet.isTapered
                    is ToggleMultiColorsAction -> sheet.isMultiLineColorsEnabled
                    is ToggleBalanceAction -> sheet.isBalance
                    is ToggleOverlapAction -> sheet.isOverlap
                    is ToggleFreePositionAction -> sheet.isFreePosition
                    is ToggleAlignmentByLevelModeAction -> sheet.isAlignmentByLevelMode
                    is ToggleCompactLayoutAction -> sheet.isCompactLayoutMode
                    else -> false
                }
                // Only the balance switch depends on sheet support; it is taken out of layout
                // (GONE) when the sheet cannot balance.
                if (action is ToggleBalanceAction) {
                    visibility = if (sheet.isSupportBalance) VISIBLE else GONE
                }
            }
        }
    }.addToParent(this) as SwitchMaterial

    protected fun ViewManager.addActionButton(action: EditorAction2) = IconCell(context).apply {
        labelResTag = action.resTag
        setOnClickListener {
            getEditorVm().dispatch(action)
        }
    }.addToParent(this)

    /**
     * Wraps a vertical LinearLayout, with dividers only between its children, in a ScrollView. The
     * block runs with the LinearLayout as receiver, so nested add* calls land in it. The
     * ScrollView is then added to the receiving parent, filling both dimensions.
     */
    protected fun ViewManager.addScrollableSection(block: LinearLayout.() -> Unit) = ScrollView(context).apply {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            dividerDrawable = ContextCompat.getDrawable(context, DrawableRes.divider)
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            block()
        }.also {
            addView(it)
        }
    }.also { addView(it, LayoutParams(-1, -1)) }

    init {
        layoutParams = LayoutParams(-1, -1)
        // A clickable view consumes the touches its children leave unhandled, so taps on empty
        // panel space do not reach views behind it.
        isClickable = true
    }
}
