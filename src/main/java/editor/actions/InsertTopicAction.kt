package editor.actions

/**
 * The outliner's context menu inserts the new topic below the selected one.
 */
typealias InsertTopicAction = InsertTopicBelowAction
