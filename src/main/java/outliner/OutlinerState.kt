package outliner

/**
 * The outliner's selection state, as OutlinerPanel observes it from OutlinerViewModel.selection.
 */
typealias OutlinerState = ListPosition
