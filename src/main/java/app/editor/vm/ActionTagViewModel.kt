/*
 * Tracks which action tags are enabled for the editor's toolbar actions and reports each tag whose
 * state flips. Changes made through updateTag edit one shared set in place, and post the tag name
 * to tagChanged on the main looper only when its enabled state really changes. Most other methods
 * just choose which tags to change and to what. setTagEnabled and setInteractive change state
 * without any notification, and only isEnabled also checks the interactive gate.
 */
package app.editor.vm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.editor.contract.ViewIds
import editor.actions.ActionLists
import editor.actions.EditorAction
import editor.actions.EditorAction2
import editor.actions.GotoHelpAction
import editor.actions.RedoAction
import editor.actions.ShowCipherAction
import editor.actions.ShowInsertAction
import editor.actions.ShowMoreAction
import editor.actions.ShowSearchAction
import editor.actions.ShowSheetAction
import editor.actions.ShowShareAction
import editor.actions.UndoAction
import net.fenbevo.donut.editor.model.format.NodeInfo

class ActionTagViewModel : ViewModel() {

    /**
     * Every known tag starts enabled. The set is edited in place and never replaced, so observers
     * of this LiveData are never notified; they hear about changes only through tagChanged.
     */
    private val enabledTags = MutableLiveData<MutableSet<String>>(ActionLists.allActions.toMutableSet())
    private val primaryActions: Map<Int, EditorAction> = mapOf(
        ViewIds.undo to UndoAction(),
        ViewIds.redo to RedoAction(),
        ViewIds.showSheet to ShowSheetAction(),
        ViewIds.showShare to ShowShareAction(),
        ViewIds.showCipher to ShowCipherAction(),
        ViewIds.gotoHelp to GotoHelpAction(),
    )
    val secondaryActions: Map<Int, EditorAction> = mapOf(
        ViewIds.showSearch to ShowSearchAction(),
        ViewIds.showInsert to ShowInsertAction(),
        ViewIds.showMenu to ShowMoreAction(),
    )
    /**
     * This is plain map addition, so if an id were in both maps, the secondary action would win.
     */
    val allActions: Map<Int, EditorAction> = primaryActions + secondaryActions
    val tagChanged = MutableLiveData<String>()
    private val mainHandler = Handler(Looper.getMainLooper())
    var showInsertFlag = false

    fun refreshAllTags() {
        // Every known tag is disabled first, then the editor tags are enabled, so afterwards only
        // editorActions are on. A tag in both lists that was already on is posted twice, once for
        // off and once for on.
        ActionLists.allActions.forEach { updateTag(it, false) }
        ActionLists.editorActions.forEach { updateTag(it, true) }
    }

    /**
     * A null set counts as every tag disabled.
     */
    fun isTagEnabled(actionTag: String) = enabledTags.value?.contains(actionTag) ?: false
    fun isActionEnabled(action: EditorAction2) = isTagEnabled(action.actionType)

    // Changes the tag set without notifying observers
    fun setTagEnabled(tag: String, enabled: Boolean) {
        if (enabled) enabledTags.value?.add(tag) else enabledTags.value?.remove(tag)
    }

    fun updateTag(tag: String, enabled: Boolean) {
        // The old state is read before the change, so an update that changes nothing posts
        // nothing. The post runs later on the main thread, so an observer calling isTagEnabled
        // sees the set as it is at that moment.
        val old = isTagEnabled(tag)
        if (enabled) enabledTags.value?.add(tag) else enabledTags.value?.remove(tag)
        if (old != enabled) mainHandler.post { tagChanged.value = tag }
    }

    fun updateUndoRedo(canUndo: Boolean, canRedo: Boolean) {
        updateTag("UNDO", canUndo)
        updateTag("REDO", canRedo)
    }

    fun setShowFormat(value: Boolean) {
        updateTag("SHOW_FORMAT", value)
    }

    fun refreshInsert() = updateShowInsert(showInsertFlag)

    fun updateShowInsert(value: Boolean) {
        updateTag("SHOW_INSERT", value)
    }

    fun updateFormatTags(enabled: Boolean) {
        ActionLists.outlinerActions.forEach {
            updateTag(it, enabled)
        }
    }

    fun updateInsertTags(enabled: Boolean) {
        ActionLists.navigationActions.forEach {
            updateTag(it, enabled)
        }
    }

    fun updateSheetTags(enabled: Boolean) {
        updateTag("SHOW_SHEET", enabled)
    }

    fun updateNodeTag(tag: String, info: NodeInfo, enabled: Boolean) {
        when (tag) {
            "MODIFY_TOPIC_LINK",
            "SHOW_LINK",
            "GOTO_FILE" -> {
                // Link-type tags stay off while the node has an audio note, and RECORD_AUDIO stays
                // off while it has a link.
                updateTag(tag, enabled && info.audioNote.isEmpty())
            }
            "RECORD_AUDIO" -> {
                updateTag(tag, enabled && info.link.isEmpty())
            }
            "ADD_BOUNDARY",
            "ADD_SUMMARY" -> {
                // A null node or topic counts as not the fishbone main topic, so in that case the
                // tag simply follows enabled.
                updateTag(tag, enabled && !(info.formatInfo.node?.topic?.isFishboneMain == true))
            }
            else -> updateTag(tag, enabled)
        }
    }

    /* The names that the UI states and the bridge commands use (userActionsVm, preferences). */

    /** A tag's state before the last setFlag, given back by getFlag. */
    private var savedFlag = true
    private var interactive = true

    fun setFlag(tag: String, enabled: Boolean) {
        // Only one level is kept: a second setFlag overwrites the saved state before getFlag can
        // return the first.
        savedFlag = isTagEnabled(tag)
        updateTag(tag, enabled)
    }

    fun getFlag(): Boolean = savedFlag

    /** While a sheet switches, no action runs. */
    fun setInteractive(value: Boolean) {
        interactive = value
    }

    fun setSheetInteractive(value: Boolean) = updateSheetTags(value)

    /**
     * This is the only query that checks the interactive gate; isTagEnabled and isActionEnabled
     * ignore it.
     */
    fun isEnabled(tag: String): Boolean = interactive && isTagEnabled(tag)

    fun update(tag: String, enabled: Boolean) = updateTag(tag, enabled)

    fun setEnabled(tag: String, enabled: Boolean) = updateTag(tag, enabled)

    fun setInsertEnabled(enabled: Boolean) {
        // The value is stored so that refreshInsert can apply the last requested value again.
        showInsertFlag = enabled
        updateShowInsert(enabled)
    }

    fun setQuickInsertEnabled(enabled: Boolean) = updateTag("QUICK_INSERT", enabled)

    /** Once the map has rendered, the editor's actions are enabled. */
    fun setRendered(rendered: Boolean) {
        // Passing false leaves every tag as it is.
        if (rendered) refreshAllTags()
    }

    fun updateAction(tag: String, info: NodeInfo, enabled: Boolean) = updateNodeTag(tag, info, enabled)

    /* Names the toolbar uses: the actions of its first and second rows, and the tag changes. */

    val firstActions: Map<Int, EditorAction> get() = primaryActions
    val secondActions: Map<Int, EditorAction> get() = secondaryActions
    /**
     * This is the same LiveData as tagChanged, so both names receive the same posts.
     */
    val actionUpdates: MutableLiveData<String> get() = tagChanged
}
