package editor.actions

/**
 * A map attachment is a FenbeVo document.
 */
typealias OpenMapAttachmentAction = OpenFenbeVoAttachmentAction
