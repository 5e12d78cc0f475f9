package editor.actions

/**
 * Key and mouse shortcuts bind editor actions that are built without arguments.
 */
typealias NoParamEditorAction = EditorAction
