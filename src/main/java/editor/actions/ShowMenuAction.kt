package editor.actions

/**
 * The toolbar's menu button opens the "more" menu.
 */
typealias ShowMenuAction = ShowMoreAction
