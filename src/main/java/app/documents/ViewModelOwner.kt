/*
 * Gives implementers the shared view models through their context. Each getter calls ViewModels
 * again on every access, so any two implementers whose contexts unwrap to the same store owner get
 * the same instances. The role-named aliases return the very same objects as the getters above
 * them.
 */
package app.documents

import android.content.Context
import app.editor.cipher.PasswordViewModel

interface ViewModelOwner {
    val context: Context

    /**
     * Every access repeats the context unwrap and the ViewModelProvider lookup.
     */
    val statesVm: DocumentStatesViewModel
        get() = ViewModels.getStatesVm(context)

    val fileMoveVm: FileMoveViewModel
        get() = ViewModels.getFileMoveVm(context)

    val documentsVm: DocumentsViewModel
        get() = ViewModels.getDocumentsVm(context)

    val daVm: PasswordViewModel
        get() = ViewModels.getPasswordVm(context)

    val mainVm: MainViewModel
        get() = ViewModels.getMainVm(context)

    // The actions name the same view models after their roles.

    val eventBus: MainViewModel
        get() = mainVm

    val actionManager: MainViewModel
        get() = mainVm

    val uiController: DocumentStatesViewModel
        get() = statesVm

    val documentManager: DocumentsViewModel
        get() = documentsVm

    val folderManager: DocumentsViewModel
        get() = documentsVm

    val moveManager: FileMoveViewModel
        get() = fileMoveVm

    val passwordManager: PasswordViewModel
        get() = daVm
}
