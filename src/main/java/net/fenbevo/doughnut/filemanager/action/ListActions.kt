package net.fenbevo.doughnut.filemanager.action

import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import app.common.exts.copyTo
import app.common.exts.getDisplayName
import app.model.Password
import app.model.SortBy
import net.fenbevo.donut.R
import net.fenbevo.donut.common.ui.component.SortType
import net.fenbevo.doughnut.filemanager.FileManagerActivity
import net.fenbevo.doughnut.filemanager.vm.FileManagerStores
import app.editor.contract.StringRes
import ui.showConfirmDialog
import java.io.File

// The list's own jobs: Back, selecting, sorting, searching, importing, emptying the trash.

/**
 * Back: leaves the selection, or at the root closes an open drawer; otherwise the screen closes,
 * which leaves a folder for its parent's screen.
 */
class NavigateUpAction : Action {
    override fun exec(activity: FileManagerActivity) {
        val vm = FileManagerStores.fileVm(activity)
        when {
            vm.isSelecting.value == true -> vm.quitSelecting()
            !vm.canGoBack() && vm.isDrawerOpened.value == true -> vm.closeDrawer()
            else -> activity.finish()
        }
    }
}

/** Taps then mark files instead of opening them. */
class SelectAction : Action {
    override fun exec(activity: FileManagerActivity) = FileManagerStores.fileVm(activity).startSelecting()
}

/** Choosing the current sort again turns its direction over; another sort starts ascending. */
class SortAction(private val type: SortType) : Action {
    override fun exec(activity: FileManagerActivity) {
        val vm = FileManagerStores.fileVm(activity)
        val old = vm.sortBy.value
        vm.setSortBy(SortBy(type).apply { reversed = old != null && old.type == type && !old.reversed })
    }
}

class SearchExpandAction : Action {
    override fun exec(activity: FileManagerActivity) = FileManagerStores.fileVm(activity).setSearchMode(true)
}

class SearchCollapseAction : Action {
    override fun exec(activity: FileManagerActivity) = FileManagerStores.fileVm(activity).setSearchMode(false)
}

/** Asks the system's document picker for a map to copy into this folder (see ActivityResultAction). */
class LocalImportAction : Action {
    override fun exec(activity: FileManagerActivity) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}

/** What a screen started for a result handed back: the picked file of an import is copied into this folder. */
class ActivityResultAction(private val uri: Uri, private val requestCode: Int) : Action {
    override fun exec(activity: FileManagerActivity) {
        if (requestCode != LocalImportAction.REQUEST_CODE) return
        val vm = FileManagerStores.fileVm(activity)
        val folder = vm.folder.value ?: return
        uri.copyTo(File(folder, File(uri.getDisplayName()).name).apply { createNewFile() }.toUri())
        vm.refreshChildren()
    }
}

/** Asks, then deletes everything in the trash for good. */
class EmptyAction : Action {
    override fun exec(activity: FileManagerActivity) {
        val vm = FileManagerStores.fileVm(activity)
        val files = vm.children.value.orEmpty()
        if (files.isEmpty()) return
        activity.showConfirmDialog(StringRes.deleteTitle,
            activity.resources.getQuantityString(R.plurals.deleteItems, files.size, files.size), {
                files.forEach { it.remove() }
                vm.refreshChildren()
            }, positiveText = StringRes.deleteButton)
    }
}

/** The password set for a map: the program's cipher worker encrypts it, or changes or clears its password. */
class CipherPasswordAction(private val password: Password) : Action {
    override fun exec(activity: FileManagerActivity) = FileManagerStores.cipherVm(activity).applyPassword(password)
}
