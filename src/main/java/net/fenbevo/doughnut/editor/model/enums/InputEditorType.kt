/*
 * Tells apart the two input editors, one for hyperlinks and one for labels.
 */
package net.fenbevo.doughnut.editor.model.enums

enum class InputEditorType {
    HYPER_LINK,
    LABEL
}
