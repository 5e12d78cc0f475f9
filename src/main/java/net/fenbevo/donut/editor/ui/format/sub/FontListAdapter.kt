/*
 * Lists fonts in a RecyclerView, with one FontFamilyItem per font, bound by position. Each bind
 * checks the row whose font equals the style view model's current font, reached through the item
 * view. Changing the current font therefore shows only on rows that are bound afterwards.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.fenbevo.donut.editor.model.format.Font
import net.fenbevo.donut.editor.ui.format.cell.FontFamilyItem
import app.editor.vm.styleVm as fontVm
import app.editor.vm.currentFont

class FontListAdapter(
    private val fonts: List<Font>,
) : RecyclerView.Adapter<FontListAdapter.FontViewHolder>() {

    inner class FontViewHolder(private val view: FontFamilyItem) : RecyclerView.ViewHolder(view) {
        fun bind(font: Font) {
            view.isChecked = font == view.fontVm.currentFont
            view.font = font
        }
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) = holder.bind(fonts[position])
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder = FontViewHolder(FontFamilyItem(parent.context))
    override fun getItemCount(): Int = fonts.size
}
