/*
 * Builds a row of 40dp image buttons, one per TextAlign value, each dispatching a
 * ChangeTextAlignAction for its own alignment. It also observes format info and highlights the
 * button that matches the selection's current alignment. The highlight relies on the buttons being
 * added in TextAlign.values() order, so each child's index equals its alignment's ordinal.
 */
package net.fenbevo.donut.editor.ui.format.cell

import editor.actions.ChangeTextAlignAction
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.common.getDrawableId
import app.common.observe
import app.common.exts.dpToPxInt
import app.common.exts.isTrue
import net.fenbevo.donut.editor.model.enums.TextAlign
import app.editor.contract.LabelRes
import app.editor.vm.actionViewModel
import app.editor.vm.formatModel as editorViewModel
import app.editor.vm.formatInfo
import app.editor.vm.nodeInfo
import app.editor.vm.hasSelection
import app.editor.vm.dispatch

class TextAlignCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCell(context, attrs, defStyleAttr) {
    override fun onContentReady() {
        labelResource = LabelRes.textAlign
        rightSlot.let { right ->
            right.setPadding(0, right.dpToPxInt(4), 0, 0)
            LinearLayout(right.context).also { ll ->
                ll.layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT
                )
                val aligns = TextAlign.values()
                // Each button captures its own align value, so a click always sends that
                // alignment, whatever the current selection shows.
                for (align in aligns) {
                    ll.addView(ImageButton(ll.context).also {
                        it.setImageResource(getDrawableId(align.resTag))
                        it.layoutParams = CoordinatorLayout.LayoutParams(
                            it.dpToPxInt(40),
                            it.dpToPxInt(40)
                        )
                        it.scaleType = ImageView.ScaleType.FIT_XY
                        it.setOnClickListener {
                            it.actionViewModel()
                                .dispatch(ChangeTextAlignAction(align))
                        }
                    })
                }
                // Opacities are recomputed only while there is a selection; without one they stay
                // as last set.
                observe(ll, ll.editorViewModel().formatInfo()) { formatInfo ->
                    if (ll.editorViewModel().hasSelection().isTrue) {
                        for (i in 0..ll.childCount) {
                            // Any index that has no ImageButton child is skipped.
                            val v = ll.getChildAt(i) as ImageButton? ?: continue
                            // If the alignment has ordinal 1, the second button is drawn at alpha
                            // 255 and every other one at 85; a null alignment dims every button.
                            val alignment = formatInfo.align
                            // The selected alignment is fully opaque, the others are dimmed
                            v.imageAlpha = if (alignment != null && i == alignment.ordinal) 255 else 85
                        }
                    }
                }
                right.addView(ll)
            }
        }
    }
}
