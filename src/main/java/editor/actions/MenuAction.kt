package editor.actions

/**
 * The insert and style menus list plain editor actions.
 */
typealias MenuAction = EditorAction
