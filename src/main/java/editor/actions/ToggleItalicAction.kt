package editor.actions

typealias ToggleItalicAction = ToggleTextItalicAction
