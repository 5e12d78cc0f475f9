package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.common.ActionEnum

/**
 * The cloud drive's actions, as the screen dispatches them (LocalActionHandler). The Koin scope of
 * FireflyActivity makes each one's UserAction, given the parameters noted.
 */
enum class FireflyAction : ActionEnum {
    ShowCreateFolderDialog, // parent folder id
    CreateFolder, // name
    Upload, // team id, parent folder id: picks a local map and uploads it
    ShowRenameFileDialog,
    RenameFile, // name
    ShowMoveFile,
    ShowMoveDocument,
    Duplicate,
    MoveToTrash,
    CopyShareLink,
    RestoreTrashFile,
    ShowDeleteTrashFileDialog,
    DeleteMultipleTrashFiles,
    ShowEmptyTrashDialog,
    EmptyTrash,
    ShowMapLocation,
    DeleteRecent,
    ShowRemoveMeDialog,
    RemoveMe,
    ShowNewTeamDialog,
    NewTeam, // name
    ShowTeamActionsMenu,
    ShowRenameTeamDialog,
    RenameTeam, // name
    ShowDeleteTeamDialog,
    DeleteTeam,
    ShowLeaveTeamDialog,
    LeaveTeam,
    ShowSpaceActionsMenu,
    ShowNewTeamSpaceDialog,
    NewTeamSpace, // name
    ShowRenameTeamSpaceDialog,
    RenameTeamSpace, // name
    ShowDeleteTeamSpaceDialog,
    DeleteTeamSpace,
    ShowSpaceMembers,
    ShowSpaceSettings,
    HideDialog,
    ExceedFilesLimitForOwner,
    // A new map, opened in the snowdance editor; a file shared from the editor's collaboration
    CreateFile,
    ShareFile,
}
