/*
 * Distinguishes the two kinds of text input editor, hyperlink and label.
 */
package net.fenbevo.donut.editor.model.enums

enum class InputEditorType {
    HYPER_LINK,
    LABEL,
}
