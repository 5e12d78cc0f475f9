package net.fenbevo.donut.snowdance.useraction

import net.fenbevo.donut.common.ActionEnum

/** A user action of the editor: run once by the executor. */
fun interface UserAction {
    fun exec()
}

/** Actions the page or the editor starts that show no button of their own. */
enum class NoResAction : ActionEnum {
    ChangeLabel,
    GotoPlayWebVideo,
    GotoPurchase,
    InitCollaboration,
    InitStaticMapShare,
    OnPickAttachmentResult,
    OnPickFromCameraResult,
    OnPickFromGalleryResult,
    ShowShareActivity,
    SyncClipboardFromSystem,
    TogglePreparingMultiSelect,
}

/** Actions with a title (menu and sheet rows). */
enum class TitleAction : ActionEnum {
    EnableMultiSelect,
    GotoHyperlink,
    GotoTopicLink,
    PlayAudioNote,
}

/** Actions with a title and an icon (toolbar and outline buttons). */
enum class TitleIconAction : ActionEnum {
    Redo,
    ShowSearch,
    OutlineIndent,
    OutlineOutdent,
    OpenFenbevoPreview,
    SharePreviewFile,
}

/** Actions shown as an icon only (the bottom bar). */
enum class IconAction : ActionEnum {
    Undo,
    ShowOutline,
}

/** The insert sheet's actions. */
enum class InsertAction : ActionEnum {
    ShowNotes,
    ShowMarker,
    ShowSticker,
    ShowIllustration,
}

/** The editor's dialogs. */
enum class DialogAction : ActionEnum {
    FileNotFound,
    FileUnavailable,
    RoleChangedToEditor,
    RoleChangedToViewer,
    UpgradeContactSales,
    UpgradeContactTeamOwner,
}

/** A zoom the page asks for: in, out, or back to the initial scale. */
enum class ZoomType { IN, OUT, INIT }

/** Moving the outline's selection up or down. */
enum class OutlineNavigateType { Up, Down }
