package editor.actions

typealias ToggleBoldAction = ToggleTextBoldAction
