package net.fenbevo.donut.snowdance.ui

import kotlin.jvm.internal.FunctionReferenceImpl
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel

/**
 * Callable reference to quitEditor; invoking it always targets the view model passed in here.
 */
internal class QuitEditorReference(editorVm: EditorViewModel) :
    FunctionReferenceImpl(0, editorVm, EditorViewModel::class.java, "quitEditor", "quitEditor()V", 0),
    Function0<Unit> {
    override fun invoke() {
        (this.receiver as EditorViewModel).quitEditor()
    }
}
