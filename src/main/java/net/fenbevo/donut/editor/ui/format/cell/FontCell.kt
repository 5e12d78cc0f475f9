/*
 * Shows the selection's current font or text transform in a format cell and dispatches an editor
 * action when the cell is tapped. onContentReady fills the right slot with a centered text view
 * followed by a 24dp icon. setAction then wires the click and starts observing format info. The
 * observer only writes text once onContentReady has created the text view. The action type string
 * passed to setAction decides which format field is shown.
 */
package net.fenbevo.donut.editor.ui.format.cell

import editor.actions.EditorAction2
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.getStringId
import app.common.observe
import app.common.exts.dpToPxInt
import app.common.exts.isTrue
import app.common.exts.setFontFamily
import res.DrawableRes
import app.editor.vm.actionViewModel
import app.editor.vm.formatModel as editorViewModel
import app.editor.vm.formatInfo
import app.editor.vm.nodeInfo
import app.editor.vm.hasSelection
import app.editor.vm.dispatch

class FontCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCell(context, attrs, defStyleAttr) {
    /**
     * Null until onContentReady runs; while it is null, every format update is skipped.
     */
    private var fontView: TextView? = null
    private fun observeFont(type: String) {
        observe(this, editorViewModel().formatInfo()) {
            // Without a selection the update is ignored and the last shown text stays.
            if (editorViewModel().hasSelection().isTrue) {
                fontView?.let { font ->
                    font.text = ""
                    // The text is cleared just above, so a font of "none" or a missing transform
                    // leaves the cell blank instead of keeping the previous value.
                    if (type == "SHOW_FONT") {
                        if (it.font != "none") {
                            font.text = it.font
                            // The typeface is only applied when the effect has a name; otherwise
                            // the font name is shown in the current typeface.
                            it.effect.name?.let { fontName ->
                                font.setFontFamily(it.font, fontName, it.effect.typefaceStyle)
                            }
                        }
                    } else if (type == "SHOW_TEXT_TRANSFORM") {
                        it.transform?.let {
                            font.setText(getStringId(it.tag))
                        }
                    }
                }
            }
        }
    }

    private fun bindAction(action: EditorAction2) {
        labelResTag = action.resTag
        setOnClickListener {
            actionViewModel().dispatch(action)
        }
    }

    override fun onContentReady() {
        rightSlot.also { right ->
            fontView = TextView(right.context).also { tv ->
                tv.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).also { lp ->
                    lp.gravity = Gravity.CENTER
                }
                right.addView(tv)
            }
            ImageView(right.context).also { iv ->
                iv.layoutParams = LinearLayout.LayoutParams(
                    iv.dpToPxInt(24), iv.dpToPxInt(24)
                ).also {
                    it.gravity = Gravity.CENTER
                }
                iv.setImageResource(DrawableRes.fontIcon)
                right.addView(iv)
            }
        }
    }

    fun setAction(action: EditorAction2) {
        bindAction(action)
        observeFont(action.actionType)
    }
}
