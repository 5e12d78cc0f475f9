package app.preview

/**
 * The attachment preview panel that ShowingPreview adds by class name.
 */
typealias PreviewPanel = PreviewView
