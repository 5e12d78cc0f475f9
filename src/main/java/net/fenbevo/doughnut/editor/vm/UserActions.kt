/*
 * Keeps one action object per string tag for the editor's user actions, and tracks each action's
 * enabled and checked flags inside a ViewModel, so the map and flags last as long as the ViewModel
 * instance. Callers look actions up by tag through get and change state through update,
 * updateCheck and the small wrappers built on them. Each of these writes the new flag onto the
 * shared action object and, only when the flag changed, posts the tag to updatingTag. Observers of
 * updatingTag learn which tag changed and read the new state back through get. init resets the
 * whole table: every action goes off, then the tags in UserActionTags.initTags go on.
 */
package net.fenbevo.doughnut.editor.vm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import net.fenbevo.doughnut.editor.actions.ToggleAction
import net.fenbevo.doughnut.editor.actions.user.AddBoundaryAction
import net.fenbevo.doughnut.editor.actions.user.AddFloatingTopicAction
import net.fenbevo.doughnut.editor.actions.user.AddRelationshipAction
import net.fenbevo.doughnut.editor.actions.user.AddSheetAction
import net.fenbevo.doughnut.editor.actions.user.AddSubTopicAction
import net.fenbevo.doughnut.editor.actions.user.AddSummaryAction
import net.fenbevo.doughnut.editor.actions.user.AddTopicAfterAction
import net.fenbevo.doughnut.editor.actions.user.AddTopicBeforeAction
import net.fenbevo.doughnut.editor.actions.user.ChangeBorderWidthAction
import net.fenbevo.doughnut.editor.actions.user.ChangeBoundaryWidthAction
import net.fenbevo.doughnut.editor.actions.user.ChangeBranchWidthAction
import net.fenbevo.doughnut.editor.actions.user.ChangeColorAction
import net.fenbevo.doughnut.editor.actions.user.ChangeFontEffectAction
import net.fenbevo.doughnut.editor.actions.user.ChangeFontFamilyAction
import net.fenbevo.doughnut.editor.actions.user.ChangeFontSizeAction
import net.fenbevo.doughnut.editor.actions.user.ChangeMarkerAction
import net.fenbevo.doughnut.editor.actions.user.ChangeMultiColorsAction
import net.fenbevo.doughnut.editor.actions.user.ChangeRelationshipWidthAction
import net.fenbevo.doughnut.editor.actions.user.ChangeShapeAction
import net.fenbevo.doughnut.editor.actions.user.ChangeStickerAction
import net.fenbevo.doughnut.editor.actions.user.ChangeSummaryWidthAction
import net.fenbevo.doughnut.editor.actions.user.ChangeTextAlignmentAction
import net.fenbevo.doughnut.editor.actions.user.ChangeTextTransformAction
import net.fenbevo.doughnut.editor.actions.user.ChangeThemeAction
import net.fenbevo.doughnut.editor.actions.user.CopyAction
import net.fenbevo.doughnut.editor.actions.user.DeleteSheetAction
import net.fenbevo.doughnut.editor.actions.user.DuplicateNodeAction
import net.fenbevo.doughnut.editor.actions.user.DuplicateSheetAction
import net.fenbevo.doughnut.editor.actions.user.EditAttachmentAction
import net.fenbevo.doughnut.editor.actions.user.EditLinkAction
import net.fenbevo.doughnut.editor.actions.user.EditTitleAction
import net.fenbevo.doughnut.editor.actions.user.FocusCenterAction
import net.fenbevo.doughnut.editor.actions.user.FoldTopicAction
import net.fenbevo.doughnut.editor.actions.user.GotoCameraAction
import net.fenbevo.doughnut.editor.actions.user.GotoFileAction
import net.fenbevo.doughnut.editor.actions.user.GotoGalleryAction
import net.fenbevo.doughnut.editor.actions.user.GotoHelpAction
import net.fenbevo.doughnut.editor.actions.user.GotoLinkAction
import net.fenbevo.doughnut.editor.actions.user.NavigateDownAction
import net.fenbevo.doughnut.editor.actions.user.NavigateLeftAction
import net.fenbevo.doughnut.editor.actions.user.NavigateRightAction
import net.fenbevo.doughnut.editor.actions.user.NavigateUpAction
import net.fenbevo.doughnut.editor.actions.user.OpenInPreviewAction
import net.fenbevo.doughnut.editor.actions.user.OpenFenbevoAttachmentAction
import net.fenbevo.doughnut.editor.actions.user.PasteAction
import net.fenbevo.doughnut.editor.actions.user.PressBackAction
import net.fenbevo.doughnut.editor.actions.user.PressEscAction
import net.fenbevo.doughnut.editor.actions.user.PressMouseRightAction
import net.fenbevo.doughnut.editor.actions.user.PreviewAttachmentAction
import net.fenbevo.doughnut.editor.actions.user.QuitAction
import net.fenbevo.doughnut.editor.actions.user.RedoAction
import net.fenbevo.doughnut.editor.actions.user.RemoveAttachmentAction
import net.fenbevo.doughnut.editor.actions.user.RemoveLinkAction
import net.fenbevo.doughnut.editor.actions.user.RemoveMarkerAction
import net.fenbevo.doughnut.editor.actions.user.RemoveTopicAction
import net.fenbevo.doughnut.editor.actions.user.RenameSheetAction
import net.fenbevo.doughnut.editor.actions.user.ResumeWithResultAction
import net.fenbevo.doughnut.editor.actions.user.SaveAction
import net.fenbevo.doughnut.editor.actions.user.SaveInPreviewAction
import net.fenbevo.doughnut.editor.actions.user.SharePdfAction
import net.fenbevo.doughnut.editor.actions.user.SharePngAction
import net.fenbevo.doughnut.editor.actions.user.ShareInPreviewAction
import net.fenbevo.doughnut.editor.actions.user.ShareFenbevoAction
import net.fenbevo.doughnut.editor.actions.user.ShowAttachmentMenuAction
import net.fenbevo.doughnut.editor.actions.user.ShowColorAction
import net.fenbevo.doughnut.editor.actions.user.ShowFontAction
import net.fenbevo.doughnut.editor.actions.user.ShowFontEffectAction
import net.fenbevo.doughnut.editor.actions.user.ShowFormatAction
import net.fenbevo.doughnut.editor.actions.user.ShowInsertAction
import net.fenbevo.doughnut.editor.actions.user.ShowLabelAction
import net.fenbevo.doughnut.editor.actions.user.ShowLabelInContextMenuAction
import net.fenbevo.doughnut.editor.actions.user.ShowLinkAction
import net.fenbevo.doughnut.editor.actions.user.ShowLinkMenuAction
import net.fenbevo.doughnut.editor.actions.user.ShowMarkerAction
import net.fenbevo.doughnut.editor.actions.user.ShowMoreAction
import net.fenbevo.doughnut.editor.actions.user.ShowMultiColorsAction
import net.fenbevo.doughnut.editor.actions.user.ShowNoteAction
import net.fenbevo.doughnut.editor.actions.user.ShowNoteInContextMenuAction
import net.fenbevo.doughnut.editor.actions.user.ShowPreviewAction
import net.fenbevo.doughnut.editor.actions.user.ShowSharePdfDialogAction
import net.fenbevo.doughnut.editor.actions.user.ShowSharePngDialogAction
import net.fenbevo.doughnut.editor.actions.user.ShowShapeAction
import net.fenbevo.doughnut.editor.actions.user.ShowShareAction
import net.fenbevo.doughnut.editor.actions.user.ShowSheetAction
import net.fenbevo.doughnut.editor.actions.user.ShowSheetAddDialogAction
import net.fenbevo.doughnut.editor.actions.user.ShowSheetDeleteDialogAction
import net.fenbevo.doughnut.editor.actions.user.ShowSheetPopupMenuAction
import net.fenbevo.doughnut.editor.actions.user.ShowSheetRenameDialogAction
import net.fenbevo.doughnut.editor.actions.user.ShowStickerAction
import net.fenbevo.doughnut.editor.actions.user.ShowTextTransformAction
import net.fenbevo.doughnut.editor.actions.user.ShowThemeAction
import net.fenbevo.doughnut.editor.actions.user.SwitchSheetAction
import net.fenbevo.doughnut.editor.actions.user.ToggleBalanceAction
import net.fenbevo.doughnut.editor.actions.user.ToggleFoldAction
import net.fenbevo.doughnut.editor.actions.user.ToggleFreePositionAction
import net.fenbevo.doughnut.editor.actions.user.ToggleInsertAction
import net.fenbevo.doughnut.editor.actions.user.ToggleMultiColorsAction
import net.fenbevo.doughnut.editor.actions.user.ToggleOverlapAction
import net.fenbevo.doughnut.editor.actions.user.ToggleTaperedAction
import net.fenbevo.doughnut.editor.actions.user.ToggleTextBoldAction
import net.fenbevo.doughnut.editor.actions.user.ToggleTextItalicAction
import net.fenbevo.doughnut.editor.actions.user.ToggleTextLineThroughAction
import net.fenbevo.doughnut.editor.actions.user.ToggleTextUnderlineAction
import net.fenbevo.doughnut.editor.actions.user.UndoAction
import net.fenbevo.doughnut.editor.actions.user.UnfoldTopicAction
import net.fenbevo.doughnut.editor.vm.UserAction
import net.fenbevo.doughnut.editor.actions.user.UserActionTags
import net.fenbevo.doughnut.editor.actions.user.ZoomInAction
import net.fenbevo.doughnut.editor.actions.user.ZoomInitAction
import net.fenbevo.doughnut.editor.actions.user.ZoomOutAction

/**
 * The action instances are created once, with the ViewModel, and are changed in place, so any
 * caller that fetched an action by tag sees later state changes on that same object.
 */
class UserActions : ViewModel() {
    /**
     * Tags are the lookup keys for every method below, and a tag missing here makes get, update
     * and updateCheck throw rather than be ignored. Each value is a single instance, so state set
     * through one tag is shared by all its users. mapOf keeps insertion order, which is the order
     * init walks when disabling.
     */
    private val actions: Map<String, UserAction> = mapOf(
        "PRESS_MOUSE_RIGHT" to PressMouseRightAction(),
        "SAVE" to SaveAction(),
        "ZOOM_INIT" to ZoomInitAction(),
        "ZOOM_IN" to ZoomInAction(),
        "ZOOM_OUT" to ZoomOutAction(),
        "PRESS_ESC" to PressEscAction(),
        "ADD_TOPIC_BEFORE" to AddTopicBeforeAction(),
        "NAVIGATE_UP" to NavigateUpAction(),
        "NAVIGATE_DOWN" to NavigateDownAction(),
        "NAVIGATE_LEFT" to NavigateLeftAction(),
        "NAVIGATE_RIGHT" to NavigateRightAction(),
        "TOGGLE_FOLD" to ToggleFoldAction(),
        "RESUME_WITH_RESULT" to ResumeWithResultAction(),
        "SHARE_PDF" to SharePdfAction(),
        "SHARE_PNG" to SharePngAction(),
        "SHARE_FENBEVO" to ShareFenbevoAction(),
        "SHOW_SHARE_PDF_DIALOG" to ShowSharePdfDialogAction(),
        "SHOW_SHARE_PNG_DIALOG" to ShowSharePngDialogAction(),
        "SAVE_IN_PREVIEW" to SaveInPreviewAction(),
        "OPEN_IN_PREVIEW" to OpenInPreviewAction(),
        "SHARE_IN_PREVIEW" to ShareInPreviewAction(),
        "SHOW_SHEET_POPUP_MENU" to ShowSheetPopupMenuAction(),
        "SWITCH_SHEET" to SwitchSheetAction(),
        "DUPLICATE_SHEET" to DuplicateSheetAction(),
        "SHOW_SHEET_RENAME_DIALOG" to ShowSheetRenameDialogAction(),
        "RENAME_SHEET" to RenameSheetAction(),
        "SHOW_SHEET_DELETE_DIALOG" to ShowSheetDeleteDialogAction(),
        "DELETE_SHEET" to DeleteSheetAction(),
        "ADD_SHEET" to AddSheetAction(),
        "SHOW_SHEET_ADD_DIALOG" to ShowSheetAddDialogAction(),
        "PRESS_BACK" to PressBackAction(),
        "CHANGE_TEXT_ALIGNMENT" to ChangeTextAlignmentAction(),
        "TOGGLE_TEXT_BOLD" to ToggleTextBoldAction(),
        "TOGGLE_TEXT_ITALIC" to ToggleTextItalicAction(),
        "TOGGLE_TEXT_UNDERLINE" to ToggleTextUnderlineAction(),
        "TOGGLE_TEXT_LINE_THROUGH" to ToggleTextLineThroughAction(),
        "CHANGE_BOUNDARY_WIDTH" to ChangeBoundaryWidthAction(),
        "CHANGE_RELATIONSHIP_WIDTH" to ChangeRelationshipWidthAction(),
        "CHANGE_BRANCH_WIDTH" to ChangeBranchWidthAction(),
        "CHANGE_SUMMARY_WIDTH" to ChangeSummaryWidthAction(),
        "CHANGE_BORDER_WIDTH" to ChangeBorderWidthAction(),
        "CHANGE_FONT_SIZE" to ChangeFontSizeAction(),
        "CHANGE_MULTI_COLORS" to ChangeMultiColorsAction(),
        "SHOW_MULTI_COLORS" to ShowMultiColorsAction(),
        "TOGGLE_MULTI_COLORS" to ToggleMultiColorsAction(),
        "TOGGLE_TAPERED" to ToggleTaperedAction(),
        "TOGGLE_OVERLAP" to ToggleOverlapAction(),
        "TOGGLE_BALANCE" to ToggleBalanceAction(),
        "TOGGLE_FREE_POSITION" to ToggleFreePositionAction(),
        "CHANGE_COLOR" to ChangeColorAction(),
        "SHOW_COLOR" to ShowColorAction(),
        "CHANGE_TEXT_TRANSFORM" to ChangeTextTransformAction(),
        "SHOW_TEXT_TRANSFORM" to ShowTextTransformAction(),
        "CHANGE_FONT_EFFECT" to ChangeFontEffectAction(),
        "SHOW_FONT_EFFECT" to ShowFontEffectAction(),
        "CHANGE_FONT_FAMILY" to ChangeFontFamilyAction(),
        "SHOW_FONT" to ShowFontAction(),
        "SHOW_SHAPE" to ShowShapeAction(),
        "CHANGE_SHAPE" to ChangeShapeAction(),
        "SHOW_THEME" to ShowThemeAction(),
        "CHANGE_THEME" to ChangeThemeAction(),
        "ADD_BOUNDARY" to AddBoundaryAction(),
        "ADD_FLOATING_TOPIC" to AddFloatingTopicAction(),
        "ADD_RELATIONSHIP" to AddRelationshipAction(),
        "ADD_SUB_TOPIC" to AddSubTopicAction(),
        "ADD_SUMMARY" to AddSummaryAction(),
        "ADD_TOPIC_AFTER" to AddTopicAfterAction(),
        "QUIT" to QuitAction(),
        "REDO" to RedoAction(),
        "SHOW_FORMAT" to ShowFormatAction(),
        "GOTO_HELP" to GotoHelpAction(),
        "SHOW_INSERT" to ShowInsertAction(),
        "SHOW_MORE" to ShowMoreAction(),
        "SHOW_SHARE" to ShowShareAction(),
        "SHOW_SHEET" to ShowSheetAction(),
        "UNDO" to UndoAction(),
        "CHANGE_MARKER" to ChangeMarkerAction(),
        "REMOVE_MARKER" to RemoveMarkerAction(),
        "CHANGE_STICKER" to ChangeStickerAction(),
        "SHOW_STICKER" to ShowStickerAction(),
        "SHOW_LABEL" to ShowLabelAction(),
        "SHOW_LABEL_IN_CONTEXT_MENU" to ShowLabelInContextMenuAction(),
        "SHOW_LINK" to ShowLinkAction(),
        "SHOW_MARKER" to ShowMarkerAction(),
        "SHOW_NOTE" to ShowNoteAction(),
        "SHOW_NOTE_IN_CONTEXT_MENU" to ShowNoteInContextMenuAction(),
        "GOTO_CAMERA" to GotoCameraAction(),
        "GOTO_FILE" to GotoFileAction(),
        "GOTO_GALLERY" to GotoGalleryAction(),
        "TOGGLE_INSERT" to ToggleInsertAction(),
        "EDIT_TITLE" to EditTitleAction(),
        "SHOW_LINK_MENU" to ShowLinkMenuAction(),
        "SHOW_ATTACHMENT_MENU" to ShowAttachmentMenuAction(),
        "SHOW_PREVIEW" to ShowPreviewAction(),
        "REMOVE" to RemoveTopicAction(),
        "FOLD" to FoldTopicAction(),
        "UNFOLD" to UnfoldTopicAction(),
        "DUPLICATE" to DuplicateNodeAction(),
        "COPY" to CopyAction(),
        "PASTE" to PasteAction(),
        "FOCUS_CENTER" to FocusCenterAction(),
        "EDIT_LINK" to EditLinkAction(),
        "REMOVE_LINK" to RemoveLinkAction(),
        "GOTO_LINK" to GotoLinkAction(),
        "EDIT_ATTACHMENT" to EditAttachmentAction(),
        "REMOVE_ATTACHMENT" to RemoveAttachmentAction(),
        "PREVIEW_ATTACHMENT" to PreviewAttachmentAction(),
        "OPEN_FENBEVO_ATTACHMENT" to OpenFenbevoAttachmentAction()
    )

    /**
     * getValue throws NoSuchElementException for an unknown tag, for example a misspelled
     * "SAVE_AS", instead of returning null. Callers never need a null check, but they must pass a
     * registered tag.
     */
    fun get(tag: String): UserAction = actions.getValue(tag)

    /**
     * Remembered panel state that the no-argument updateInsert pushes onto the SHOW_INSERT action;
     * assigning this field by itself posts nothing.
     */
    var isInsertPanelEnabled = false
    /**
     * Carries the tag of the last action whose enabled or checked flag changed. Values are
     * assigned with setValue, so these methods must run on the main thread. An observer that is
     * inactive while several tags change in a row receives only the last one.
     */
    val updatingTag = MutableLiveData<String>()

    // Publishes the tag only when the enabled state actually changes.
    fun update(tag: String, isEnabled: Boolean) {
        // The action is typed as ToggleAction here so that its isEnabled flag can be read and
        // written; an unknown tag throws before anything changes.
        val toggleAction: ToggleAction = get(tag)
        // Skipping equal values keeps observers from reacting to no-op calls; for example,
        // enabling an already enabled SAVE posts nothing.
        if (toggleAction.isEnabled == isEnabled) return
        // The flag is written before the tag is posted, so an active observer that calls get(tag)
        // inside its callback already sees the new value.
        toggleAction.isEnabled = isEnabled
        updatingTag.value = tag
    }

    /**
     * Mirrors update but for the checked flag. Both methods publish through the same updatingTag,
     * so the tag alone does not say which of the two flags changed, and an observer has to read
     * both.
     */
    fun updateCheck(tag: String, isChecked: Boolean) {
        val action = get(tag)
        // Same no-op guard as update: setting isChecked to its current value posts nothing.
        if (action.isChecked == isChecked) return
        action.isChecked = isChecked
        // Posted after the assignment, for the same reason as in update.
        updatingTag.value = tag
    }

    /**
     * Undo and redo are compared and published independently. If only canRedo differs from the
     * current REDO flag, only "REDO" is posted; if both differ, "UNDO" is posted first and then
     * "REDO".
     */
    fun update(canUndo: Boolean, canRedo: Boolean) {
        update("UNDO", canUndo)
        update("REDO", canRedo)
    }

    /**
     * This wrapper and the next two each fix a single tag and add no logic beyond update,
     * including its no-op guard.
     */
    fun updateFormat(isEnabled: Boolean) {
        update("SHOW_FORMAT", isEnabled)
    }

    fun updateInsert(isEnabled: Boolean) {
        update("SHOW_INSERT", isEnabled)
    }

    fun updateSheet(isEnabled: Boolean) {
        update("SHOW_SHEET", isEnabled)
    }

    /**
     * Applies the same flag to each tag listed in UserActionTags.insertTags, in list order,
     * posting once per tag that actually changes. With three listed tags of which one already
     * matches, two tags are posted.
     */
    fun updateInserts(isEnabled: Boolean) {
        for (tag in UserActionTags.insertTags) {
            update(tag, isEnabled)
        }
    }

    /**
     * Same loop over UserActionTags.selectedIrrelevantTags. A listed tag that is not registered in
     * the map throws partway through, leaving the earlier tags already updated.
     */
    fun updateSelectedIrrelevants(isEnabled: Boolean) {
        for (tag in UserActionTags.selectedIrrelevantTags) {
            update(tag, isEnabled)
        }
    }

    /**
     * Re-applies the stored isInsertPanelEnabled to SHOW_INSERT. With the default false, this
     * disables SHOW_INSERT and posts only if it was enabled.
     */
    fun updateInsert() {
        updateInsert(isInsertPanelEnabled)
    }

    // Disables every action, then enables the default set.
    fun init() {
        // Iterating the map's own keys touches every registered action, so no action keeps an
        // enabled flag from before init; each action that was enabled posts its tag.
        for (tag in actions.keys) {
            update(tag, false)
        }
        // Runs after the reset so the default tags end up enabled whatever their earlier state. A
        // tag that was enabled before init and is listed in initTags is posted twice: first on the
        // switch to false, then on the switch back to true. A listed tag missing from the map
        // throws here, after the reset has already run.
        for (tag in UserActionTags.initTags) {
            update(tag, true)
        }
    }

    /**
     * Resolves the tags in order into a new array, keeping duplicates, so ["UNDO", "UNDO"] yields
     * the same action object twice; a single unknown tag throws and no array is returned.
     */
    fun get(tags: Array<String>): Array<UserAction> = tags.map {
        get(it)
    }.toTypedArray()
}
