package app.documents

import android.content.Context
import android.view.View
import app.common.getViewModel
import app.editor.cipher.PasswordViewModel

/**
 * The View variants resolve through the view's context. A view gets the same lookup its context
 * would.
 */
object ViewModels {
    fun Context.getMainVm(): MainViewModel = getViewModel(this, MainViewModel::class.java)

    fun View.getMainVmOf(): MainViewModel = context.getMainVm()

    /**
     * getDaVm returns a PasswordViewModel from a different package than the others here.
     */
    fun Context.getDaVm(): PasswordViewModel = getViewModel(this, PasswordViewModel::class.java)

    fun Context.getDocumentsVm(): DocumentsViewModel = getViewModel(this, DocumentsViewModel::class.java)

    fun View.getDocumentsVmOf(): DocumentsViewModel = context.getDocumentsVm()

    fun Context.getFileMoveVm(): FileMoveViewModel = getViewModel(this, FileMoveViewModel::class.java)

    fun View.getFileMoveVmOf(): FileMoveViewModel = context.getFileMoveVm()

    fun Context.getStatesVm(): DocumentStatesViewModel = getViewModel(this, DocumentStatesViewModel::class.java)

    fun View.getStatesVmOf(): DocumentStatesViewModel = context.getStatesVm()
}
