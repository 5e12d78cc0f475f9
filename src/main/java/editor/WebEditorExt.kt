package editor

/*
 * The names EditorLayout uses for the rich-text editor.
 */

/** The note's HTML; setting it resets the editor's content. */
var WebEditor.html: String
    get() = getHtml()
    set(value) = setHtml(value)

fun WebEditor.focus() = focusEditor()

/** Leaves the editor: the page gives up its focus. */
fun WebEditor.hide() = blur()
