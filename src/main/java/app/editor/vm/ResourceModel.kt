/*
 * Supplies the action lists for the insert panel and holds its open flag and sticker groups. The
 * three arrays are built once per instance. open and close flip insertLive, which isOpen returns,
 * and setGroups fills the LiveData that groups returns. uri is a plain var, so changing it
 * notifies no observer.
 */
package app.editor.vm

import net.fenbevo.donut.editor.model.ResourceGroup
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import net.fenbevo.donut.editor.model.enums.ColorType
import app.base.BaseViewModel
import editor.actions.AddBoundaryAction
import editor.actions.AddRelationshipAction
import editor.actions.AddSummaryAction
import editor.actions.EditorAction
import editor.actions.GotoCameraAction
import editor.actions.GotoGalleryAction
import editor.actions.MenuAction
import editor.actions.ModifyTopicLinkAction
import editor.actions.RecordAudioAction
import editor.actions.ShowColorAction
import editor.actions.ShowFontAction
import editor.actions.ShowLabelAction
import editor.actions.ShowLinkAction
import editor.actions.ShowMarkerAction
import editor.actions.ShowMathJaxAction
import editor.actions.ShowNoteAction

class ResourceModel : BaseViewModel() {
    init { attach() } // no sub-panel open: the insert panel is a UI state (ShowingInsert), which Back leaves
    /**
     * Each entry is a new action instance owned by this model. This array holds EditorAction
     * items, while the other two hold MenuAction items.
     */
    val markerResources: Array<EditorAction> = arrayOf(
        ShowNoteAction(),
        RecordAudioAction(),
        GotoGalleryAction(),
        GotoCameraAction(),
        editor.actions.EditAttachmentCommand(),
        ShowMathJaxAction(),
        ShowMarkerAction(),
        editor.actions.ShowStickerAction(),
        ShowFontAction(),
        ShowLinkAction(),
        ModifyTopicLinkAction(),
        ShowLabelAction(),
        ShowColorAction(ColorType.TOPIC_FILL, ""),
    )

    val styleResources: Array<MenuAction> = arrayOf(
        AddRelationshipAction(),
        AddBoundaryAction(),
        AddSummaryAction()
    )

    /**
     * Has the same entries in the same order as markerResources, minus EditAttachmentCommand and
     * ShowStickerAction.
     */
    val fallbackResources: Array<MenuAction> = arrayOf(
        ShowNoteAction(),
        RecordAudioAction(),
        GotoGalleryAction(),
        GotoCameraAction(),
        ShowMathJaxAction(),
        ShowMarkerAction(),
        ShowFontAction(),
        ShowLinkAction(),
        ModifyTopicLinkAction(),
        ShowLabelAction(),
        ShowColorAction(ColorType.TOPIC_FILL, ""),
    )

    /**
     * Starts as Uri.EMPTY rather than null. Compare against Uri.EMPTY to tell that no uri has been
     * set yet.
     */
    var uri: Uri = Uri.EMPTY

    /* The names that the UI states and the bridge commands use (insertVm, stickerManager). */

    /** The insert panel shows while true. */
    val insertLive = MutableLiveData<Boolean>(false)

    /** Sticker groups as the page's snowbird data lists them. */
    val stickerGroups = MutableLiveData<List<ResourceGroup>>()

    /**
     * Uses setValue, so, like close, it must run on the main thread. Observers of isOpen see the
     * change at once.
     */
    fun open() {
        insertLive.value = true
    }

    fun close() {
        insertLive.value = false
    }

    fun setGroups(groups: List<ResourceGroup>) {
        stickerGroups.value = groups
    }

    /* Names the insert and sticker panels use. */

    fun isOpen(): MutableLiveData<Boolean> = insertLive

    fun groups(): MutableLiveData<List<ResourceGroup>> = stickerGroups
}
