/*
 * Lists the text transforms as plain rows, marks the current one with a check, and dispatches
 * ChangeTextTransformAction when a different row is tapped. Each row is a TextView built in
 * onCreateViewHolder and styled by the view holder. Bind reads textTransformVm.currentTransform at
 * bind time, so the check mark moves only when rows are rebound.
 */
package net.fenbevo.donut.editor.ui.format.sub

import editor.actions.ChangeTextTransformAction
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.getStringId
import app.common.exts.dpToPxInt
import net.fenbevo.donut.editor.model.enums.TextTransform
import app.editor.contract.ColorRes
import res.DrawableRes
import app.editor.vm.editorVm
import viewmodel.textTransformVm

class TextTransformAdapter(
    private val transforms: Array<TextTransform>,
) : RecyclerView.Adapter<TextTransformAdapter.TransformViewHolder>() {
    inner class TransformViewHolder(private val textView: TextView) :
        RecyclerView.ViewHolder(textView) {

        init {
            textView.apply {
                // Rows are full width and a fixed 48dp tall, and the label starts after 16dp of
                // padding.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPxInt(48)
                )
                setPadding(dpToPxInt(16), 0, dpToPxInt(16), 0)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                compoundDrawablePadding = dpToPxInt(24)
                textSize = 16f
                setBackgroundResource(DrawableRes.itemBackground)
                setTextColor(ContextCompat.getColor(context, ColorRes.textPrimary))
            }
        }

        private fun onItemClick(textView: TextView, transform: TextTransform, v: View) {
            val oldTransform = textView.textTransformVm.currentTransform
            // Tapping the row that is already current dispatches nothing.
            if (oldTransform == transform) return
            textView.editorVm.dispatch(ChangeTextTransformAction(transform))
        }

        fun bind(transform: TextTransform) {
            textView.apply {
                // The check goes in the end slot; passing 0 clears it, which matters when a
                // recycled view last showed the current transform.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0,
                    if (textTransformVm.currentTransform == transform) DrawableRes.checkMark else 0,
                    0
                )
                setText(getStringId(transform.tag))
                // The listener is replaced on every bind so a recycled row reports its new
                // transform.
                setOnClickListener { onItemClick(textView, transform, it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TransformViewHolder(TextView(parent.context))

    override fun onBindViewHolder(viewHolder: TransformViewHolder, position: Int) {
        viewHolder.bind(transforms[position])
    }

    override fun getItemCount() = transforms.size
}
