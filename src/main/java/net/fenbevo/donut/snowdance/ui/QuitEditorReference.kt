/*
 * Wraps EditorViewModel.quitEditor as a no-argument function object for callers expecting
 * Function0.
 */
package net.fenbevo.donut.snowdance.ui

import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel

internal class QuitEditorReference(private val editorVm: EditorViewModel) : Function0<Unit> {
    override fun invoke() {
        editorVm.quitEditor()
    }
}
