/*
 * Shows a fixed list of folder documents as full-width, single-line buttons built in code, one per
 * item. Each bound button shows its folder's name. On click, it dispatches MoveGoto with that
 * folder to the main view model looked up from the button. The item count follows the list given
 * at construction.
 */
package folder

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.archive.Document
import app.documents.ViewModels
import app.common.exts.dpToPxInt
import net.fenbevo.donut.documentmanager.action.MoveGoto
import app.editor.contract.ColorRes
import res.DrawableRes

class FolderAdapter(private val folders: List<Document>) :
    RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {
    inner class FolderViewHolder(private val button: Button) : RecyclerView.ViewHolder(button) {
        fun bindFolder(folder: Document) {
            button.text = folder.name
            // The listener is replaced on every bind, so a recycled button always targets the
            // folder it currently shows.
            button.setOnClickListener { ViewModels.getMainVmOf(button).dispatch(MoveGoto(folder)) }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val button = Button(parent.context).apply {
            // Row height is fixed at 56 dp, and the width fills the parent.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPxInt(56))
            gravity = Gravity.CENTER_VERTICAL
            isAllCaps = false
            // Long names are cut in the middle, so both the start and the end of the name stay
            // visible.
            ellipsize = TextUtils.TruncateAt.MIDDLE
            setLines(1)
            setTextColor(ContextCompat.getColor(context, ColorRes.folderText))
            setBackgroundResource(DrawableRes.folderBackground)
            textSize = 16f
            val padding = dpToPxInt(16)
            setPadding(padding, padding, padding, padding)
            compoundDrawablePadding = dpToPxInt(16)
            setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes.folderIcon, 0, 0, 0)
        }
        return FolderViewHolder(button)
    }

    override fun getItemCount() = folders.size

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = folders[position]
        holder.bindFolder(folder)
    }
}
