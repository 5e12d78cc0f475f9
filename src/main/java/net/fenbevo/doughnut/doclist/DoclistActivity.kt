package net.fenbevo.doughnut.doclist

import android.content.Context
import app.base.BaseActivity
import app.common.startActivityWith
import net.fenbevo.donut.R
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.data.DonutFile
import net.fenbevo.doughnut.data.TrashFile
import net.fenbevo.doughnut.doclist.vm.ViewModels
import net.fenbevo.doughnut.util.AppDirs

/**
 * The oldest generation of the document list: the maps and folders of one folder (the PATH extra)
 * of the maps or of the trash (TYPE), with the selection's bar, the file sheet and the move panel.
 */
class DoclistActivity : BaseActivity(), DoclistView.Callback {
    enum class DoclistMode { LOCAL, TRASH }

    /** Any TYPE but TRASH lists maps. */
    val mode: DoclistMode
        get() = if (intent.getStringExtra("TYPE") == DoclistMode.TRASH.name) DoclistMode.TRASH else DoclistMode.LOCAL

    private val doclist get() = findViewById<DoclistView>(R.id.doclist_view)
    private val bar get() = findViewById<SelectBottomBar>(R.id.select_bottom_bar)

    override fun initViews() {
        setContentView(R.layout.activity_doclist)
        bar.isVisible = false
        bar.setTrashMode(mode == DoclistMode.TRASH)
        bar.setOnItemSelected(SelectActionListener(bar, this))
        doclist.callback = this
        ViewModels.mainVm(doclist).resetSortByFromDSP()
        doclist.init(folder())
    }

    private fun folder(): DFile {
        val path = intent.getStringExtra("PATH")!!
        return if (mode == DoclistMode.TRASH) TrashFile(path, path == AppDirs.trash.path)
        else DonutFile(path, path == AppDirs.maps.path)
    }

    override fun onResume() {
        super.onResume()
        ViewModels.mainVm(doclist).isOpeningChild = false
        ViewModels.mainVm(doclist).resetSortByFromDSP()
        doclist.resume()
    }

    override fun onPause() {
        super.onPause()
        doclist.stopWatching()
    }

    override fun onBackPressed() {
        if (doclist.isSelectMode) setSelectMode(false) else super.onBackPressed()
    }

    fun setSelectMode(selecting: Boolean) = doclist.setSelectMode(selecting)

    override fun onSelectionStart() = setSelectMode(true)

    override fun onSelectedCountChanged(count: Int, isSelectAll: Boolean) {
        bar.count = count
    }

    override fun onItemClick(data: DFile) = findViewById<BottomSheetsView>(R.id.bottom_sheets).open(data)

    /** Nothing is left to select in an empty folder. */
    override fun onEmptyChanged(empty: Boolean) {
        if (empty && doclist.isSelectMode) setSelectMode(false)
    }

    companion object {
        /** [type] is LOCAL or TRASH. */
        fun open(context: Context, path: String, type: String) =
            context.startActivityWith(DoclistActivity::class.java, "PATH" to path, "TYPE" to type)
    }
}
