package net.fenbevo.doughnut.doclist.vm

import android.view.View
import androidx.fragment.app.FragmentActivity
import net.fenbevo.doughnut.filemanager.vm.FileManagerStores
import net.fenbevo.doughnut.filemanager.vm.Main

/** The view models of the doclist's screen, from one of its views. */
object ViewModels {
    /** The list's own: the sort order and the opening guard (the file manager's, as it keeps the same). */
    fun mainVm(view: View): Main = FileManagerStores.fileVm(view.context as FragmentActivity)
}
