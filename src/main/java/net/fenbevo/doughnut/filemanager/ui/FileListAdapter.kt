package net.fenbevo.doughnut.filemanager.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.EditorActivity
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.filemanager.FileManagerActivity
import net.fenbevo.doughnut.filemanager.vm.FileManagerStores

/**
 * The cards of the file manager's grid, [columnWidth] wide: a thumbnail (a folder's icon) over the
 * name. A tap opens a folder in a screen of its own and a map in the editor; while selecting it
 * marks the file instead. A long tap starts selecting with that file.
 */
class FileListAdapter(private val columnWidth: Int) : RecyclerView.Adapter<FileListAdapter.Holder>() {
    private var files: List<DFile> = emptyList()

    fun update(files: List<DFile>) {
        this.files = files
        notifyDataSetChanged()
    }

    override fun getItemCount() = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.fm_file_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(files[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumbnail = view.findViewById<ImageView>(R.id.thumbnail)
        private val name = view.findViewById<TextView>(R.id.name)
        private val check = view.findViewById<View>(R.id.check)
        private val vm get() = FileManagerStores.fileVm(itemView.context as FragmentActivity)

        fun bind(file: DFile) {
            itemView.layoutParams.width = columnWidth
            thumbnail.layoutParams.height = columnWidth * 13 / 21
            Glide.with(thumbnail).load(if (file.isFolder) R.drawable.ic_folder else file.thumbnail ?: R.drawable.default_thumbnail)
                .into(thumbnail)
            name.text = file.name
            check.visibility = if (file.isSelected) View.VISIBLE else View.GONE
            itemView.setOnClickListener { open(file) }
            itemView.setOnLongClickListener {
                vm.startSelecting()
                vm.select(file)
                true
            }
        }

        private fun open(file: DFile) {
            val vm = vm
            when {
                vm.isSelecting.value == true -> if (file.isSelected) vm.disselect(file) else vm.select(file)
                // A second tap while a file is opening opens nothing more; the screen's resume clears it.
                vm.isOpeningChild -> Unit
                else -> {
                    vm.isOpeningChild = true
                    if (file.isFolder) FileManagerActivity.start(itemView.context, file)
                    else EditorActivity.open(itemView.context, file.uri)
                }
            }
        }
    }
}
