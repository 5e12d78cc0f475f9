package app.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.common.exts.dpToPxInt
import androidx.core.view.isVisible
import app.common.observe
import app.editor.vm.editorVm
import app.editor.vm.uiStateVm
import editor.actions.ShareAsPdfAction
import editor.actions.ShareFenbevoAction
import editor.actions.ShareMarkdownAction
import editor.actions.SharePngAction
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.enums.ShareType
import net.fenbevo.donut.editor.states.ShowingSharePanel

/**
 * The share sheet that ShowingSharePanel adds by class name: one row per share format. Picking one
 * dispatches that format's share action (its purchase check, then PreparingSharedFile); a tap outside
 * closes it. ShowingSharePanel adds it once; it shows while that is the editor's state.
 */
class SharePanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val choices = linkedMapOf(
        ShareType.IMAGE to R.string.share_as_image,
        ShareType.PDF to R.string.share_as_pdf,
        ShareType.MARKDOWN to R.string.share_as_markdown,
        ShareType.THUMBNAIL to R.string.share_as_map_file,
    )

    init {
        setBackgroundResource(R.color.panels_mask)
        setOnClickListener { close() }
        val sheet = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.panels_sheet_background)
            isClickable = true
            addView(row(R.string.share_title, null))
            choices.forEach { (type, label) -> addView(row(label, type)) }
        }
        addView(sheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        observe(uiStateVm.stateLive) { isVisible = it is ShowingSharePanel }
    }

    private fun row(label: Int, type: ShareType?) = TextView(context).apply {
        setText(label)
        gravity = Gravity.CENTER_VERTICAL
        textSize = if (type == null) 14f else 16f
        setTextColor(context.getColor(R.color.panels_sheet_text))
        val padding = dpToPxInt(16)
        setPadding(padding, 0, padding, 0)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPxInt(52))
        if (type != null) {
            setBackgroundResource(R.drawable.panels_item_background)
            setOnClickListener {
                editorVm.dispatch(shareAction(type))
            }
        }
    }

    private fun shareAction(type: ShareType) = when (type) {
        ShareType.IMAGE -> SharePngAction()
        ShareType.PDF -> ShareAsPdfAction()
        ShareType.MARKDOWN -> ShareMarkdownAction()
        ShareType.THUMBNAIL -> ShareFenbevoAction()
    }

    private fun close() {
        uiStateVm.resetToNormal()
    }
}
