package app.quickentry.store

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.archive.Document
import app.archive.EncryptedDocument
import app.common.exts.toFenbevoFileName
import app.quickentry.actions.MoreAction
import app.quickentry.actions.QuickAction
import app.quickentry.actions.StyleAction
import app.quickentry.actions.TopicAction
import app.quickentry.model.Delta
import app.quickentry.model.DeltaType
import app.quickentry.model.Topic
import app.quickentry.model.TopicSheet
import app.quickentry.res.QuickEntryStrings

/**
 * The state of the quick-entry screen: the outline being typed, the focused topic and the folder the
 * new map goes to. One per activity (a view model, so it outlives a rotation). The outline is saved
 * as a new map by MoreAction, or when the screen closes with something typed.
 */
class QuickEntryStore(application: Application) : AndroidViewModel(application) {
    private val sheet = TopicSheet()
    private val states = MutableLiveData<Set<String>>(emptySet())
    private val deltas = MutableLiveData<Delta>()
    private var folder: Document? = null
    private var maxLevel = Int.MAX_VALUE
    private var savedUri: Uri? = null

    /** The topic that has (or gets) the keyboard focus. */
    var focusedIndex = 0
        private set

    /** The resTags of the actions that can run now; emitted again whenever that may have changed. */
    fun states(): MutableLiveData<Set<String>> = states

    /** Row changes of the outline, one at a time. */
    fun deltas(): LiveData<Delta> = deltas

    fun topics(): TopicSheet = sheet

    /** The folder the new map is created in. */
    fun open(folder: Document) {
        this.folder = folder
    }

    /** The deepest level a topic may be indented to. */
    fun setMaxLevel(level: Int) {
        maxLevel = level.coerceAtLeast(1)
    }

    fun isEnabled(action: QuickAction): Boolean = action.isEnabled(this)

    fun updateTopicText(index: Int, text: String) {
        if (index !in sheet.topics.indices) return
        val wasBlank = sheet.isBlank
        sheet.topics[index].text = text
        if (wasBlank != sheet.isBlank) publishStates()
    }

    fun focusTopic(index: Int) {
        if (index !in sheet.topics.indices || index == focusedIndex) return
        focusedIndex = index
        publishStates()
    }

    fun canIndent(): Boolean {
        val i = focusedIndex
        return i > 0 && sheet.topics[i].level < maxLevel && sheet.topics[i].level <= sheet.topics[i - 1].level
    }

    fun canOutdent(): Boolean {
        val i = focusedIndex
        return i > 0 && sheet.topics[i].level > 1
    }

    fun indent(): Boolean = shiftLevel(1, canIndent())

    fun outdent(): Boolean = shiftLevel(-1, canOutdent())

    /** The focused topic and its subtopics move by step levels. */
    private fun shiftLevel(step: Int, allowed: Boolean): Boolean {
        if (!allowed) return false
        val start = focusedIndex
        val end = subtreeEnd(start)
        for (j in start until end) {
            sheet.topics[j].level += step
        }
        deltas.value = Delta(DeltaType.CHANGE, start until end)
        publishStates()
        return true
    }

    /** Index after the last subtopic of the topic at index. */
    private fun subtreeEnd(index: Int): Int {
        val level = sheet.topics[index].level
        var j = index + 1
        while (j < sheet.topics.size && sheet.topics[j].level > level) j++
        return j
    }

    /** A new empty topic below the focused one, at its level (a main topic below the central one). */
    fun insertTopic(): Boolean {
        val at = focusedIndex + 1
        val level = if (focusedIndex == 0) 1 else sheet.topics[focusedIndex].level
        sheet.topics.add(at, Topic("", level))
        focusedIndex = at
        deltas.value = Delta(DeltaType.INSERT, at..at)
        publishStates()
        return true
    }

    fun moveFocus(step: Int): Boolean {
        val to = focusedIndex + step
        if (to !in sheet.topics.indices) return false
        focusedIndex = to
        deltas.value = Delta(DeltaType.CHANGE, to..to)
        publishStates()
        return true
    }

    /**
     * Removes the focused topic when it is empty (never the central one) and focuses the topic
     * above. Its subtopics move up so that no topic is more than one level below the one above it.
     */
    fun removeEmptyTopic(): Boolean {
        val i = focusedIndex
        if (i == 0 || sheet.topics[i].text.isNotEmpty()) return false
        sheet.topics.removeAt(i)
        deltas.value = Delta(DeltaType.REMOVE, i..i)
        var last = i - 1
        var j = i
        while (j < sheet.topics.size && sheet.topics[j].level > sheet.topics[j - 1].level + 1) {
            sheet.topics[j].level = sheet.topics[j - 1].level + 1
            last = j
            j++
        }
        focusedIndex = i - 1
        deltas.value = Delta(DeltaType.CHANGE, (i - 1)..last)
        publishStates()
        return true
    }

    /**
     * Writes the outline as a new map in the folder, once; later calls return the same map. Null
     * when nothing was typed, no folder was opened or the map could not be written.
     */
    fun save(): Uri? {
        savedUri?.let { return it }
        val dir = folder ?: return null
        if (sheet.isBlank) return null
        val context = getApplication<Application>()
        val untitled = context.getString(QuickEntryStrings.untitledMap)
        return try {
            val name = sheet.title.ifEmpty { untitled }.replace(Regex("[/:\\r\\n]"), " ")
            val uri = DocumentsContract.createDocument(
                context.contentResolver, dir.uri, "application/octet-stream", name.toFenbevoFileName()
            ) ?: return null
            EncryptedDocument(uri).initFromSheet(sheet.toContentJson(context.getString(QuickEntryStrings.sheetTitle), untitled))
            savedUri = uri
            uri
        } catch (e: Exception) {
            Log.w("QuickEntryStore", "Failed to save the quick entry map.", e)
            null
        }
    }

    private fun publishStates() {
        states.value = listOf(TopicAction(), StyleAction(), MoreAction())
            .filter { it.isEnabled(this) }
            .map { it.resTag }
            .toSet()
    }

    /** Closing the screen keeps what was typed. */
    override fun onCleared() {
        save()
        super.onCleared()
    }

    companion object {
        /** The store of the activity that context belongs to. */
        fun from(context: Context): QuickEntryStore {
            var c: Context = context
            while (c !is ViewModelStoreOwner && c is ContextWrapper) c = c.baseContext
            val owner = c as? ViewModelStoreOwner
                ?: throw IllegalArgumentException("Quick entry needs an activity context.")
            return ViewModelProvider(owner)[QuickEntryStore::class.java]
        }
    }
}
