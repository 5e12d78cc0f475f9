package app.sheets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.observe
import viewmodel.sheetVm

/**
 * The sheet list that ShowingSheet shows in a popup: the document's sheets, kept up to date from
 * the sheet view model.
 */
class SheetListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    init {
        layoutManager = LinearLayoutManager(context)
        observe(sheetVm().getSheets()) { sheets ->
            if (adapter == null) adapter = SheetListAdapter(sheets) else adapter?.notifyDataSetChanged()
            scrollToPosition(sheetVm().getCurrentSheetIndex())
        }
    }
}
