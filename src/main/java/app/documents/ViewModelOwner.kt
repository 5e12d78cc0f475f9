package app.documents

import android.content.Context
import app.editor.cipher.PasswordViewModel

/**
 * Implementers supply only getContext. Every property repeats the lookup on each access rather
 * than caching it.
 */
interface ViewModelOwner {
    fun getContext(): Context

    val statesVm: DocumentStatesViewModel
        get() = with(ViewModels) { getContext().getStatesVm() }

    val fileMoveVm: FileMoveViewModel
        get() = with(ViewModels) { getContext().getFileMoveVm() }

    val documentsVm: DocumentsViewModel
        get() = with(ViewModels) { getContext().getDocumentsVm() }

    val daVm: PasswordViewModel
        get() = with(ViewModels) { getContext().getDaVm() }

    val mainVm: MainViewModel
        get() = with(ViewModels) { getContext().getMainVm() }
}
