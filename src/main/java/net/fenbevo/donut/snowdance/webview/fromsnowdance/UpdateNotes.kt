/*
 * Reads the notes string from a JSON object and forwards it to the notes view model.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import util.GsonHolder
import net.fenbevo.bagel.ui.editor.viewmodel.NotesViewModel

/**
 * Update the notes
 */
class UpdateNotes(
    private val vm: NotesViewModel,
    private val param: String
) : FromSnowdance {

    @Keep
    data class Param(
        val notes: String
    )

    override fun invoke() {
        val notes = GsonHolder.gson.fromJson(param, Param::class.java).notes
        vm.updateNotes(notes)
    }
}
