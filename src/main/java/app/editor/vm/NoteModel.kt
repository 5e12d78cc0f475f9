package app.editor.vm

import androidx.lifecycle.map
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import net.fenbevo.donut.editor.model.Rect
import net.fenbevo.donut.editor.model.TextRect

class NoteModel : BaseViewModel() {
    var noteText = ""
    private val noteRect = MutableLiveData<Rect>()
    /**
     * Starts at 0 so the non-null assertion in setNoteLevel always holds.
     */
    val noteLevel = MutableLiveData<Int>().apply { value = 0 }
    fun setNote(note: TextRect) {
        noteText = note.text
        noteRect.value = note.rect
        detach()
    }

    fun setNoteLevel(level: Int) {
        // An unchanged level is not set again, so observers get no repeated update.
        if (noteLevel.value!! != level) {
            noteLevel.value = level
        }
    }

    /* The note editor's names (EditorLayout). */

    /** The note editor shows while this view model is detached (setNote). */
    fun getOpened(): LiveData<Boolean> = state.map { !it }
}
