package app.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.common.exts.dpToPxInt
import app.editor.vm.shareViewModel
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.enums.ShareType

/**
 * The share sheet that ShowingSharePanel adds by class name: one row per share format. Picking one
 * hands the format to the share view model, which starts the print; a tap outside closes it.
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
                shareViewModel().updatePrintParams(type, false)
                close()
            }
        }
    }

    private fun close() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
