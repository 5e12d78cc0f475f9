package editor

/**
 * The note editor panel (a WebEditor with its toolbar) that ShowingNotePanel adds by class name.
 */
typealias NotePanel = EditorLayout
