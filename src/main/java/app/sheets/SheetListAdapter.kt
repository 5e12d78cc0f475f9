package app.sheets

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.dpToPxInt
import editor.actions.ShowSheetPopupMenuAction
import editor.actions.SwitchSheetAction
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.Sheets
import viewmodel.actionVm
import viewmodel.sheetVm

/**
 * One row per sheet, the removed ones last and dimmed (Sheets.get). A tap switches to a sheet that
 * is not removed, a long tap opens its menu (a removed sheet's offers restore). The same Sheets
 * object is read on every bind, so notifying is enough after it changes.
 */
class SheetListAdapter(private val sheets: Sheets) : RecyclerView.Adapter<SheetListAdapter.SheetHolder>() {

    override fun getItemCount() = sheets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SheetHolder {
        val view = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dpToPxInt(48))
            gravity = Gravity.CENTER_VERTICAL
            val padding = dpToPxInt(16)
            setPadding(padding, 0, padding, 0)
            textSize = 16f
            setSingleLine()
            setBackgroundResource(R.drawable.panels_item_background)
        }
        return SheetHolder(view)
    }

    override fun onBindViewHolder(holder: SheetHolder, position: Int) {
        holder.bind(position)
    }

    inner class SheetHolder(private val view: TextView) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int) {
            val sheet = sheets[position]
            view.text = sheet.title.ifEmpty { sheet.rootTitle }
            view.isSelected = view.sheetVm().getCurrentSheetIndex() == position
            view.alpha = if (sheet.isRemoved) 0.4f else 1f
            view.setOnClickListener { if (!sheet.isRemoved) it.actionVm().dispatch(SwitchSheetAction(position)) }
            view.setOnLongClickListener {
                it.actionVm().dispatch(ShowSheetPopupMenuAction(it, position))
                true
            }
        }
    }
}
