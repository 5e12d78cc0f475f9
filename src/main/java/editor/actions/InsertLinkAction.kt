package editor.actions

/**
 * Inserting a link opens the link editor of the selected topic.
 */
typealias InsertLinkAction = ShowLinkAction
