package net.fenbevo.donut.editor.model.outliner


/**
 * A change in the editor
 */
data class Delta(
    /**
     * The range of changes
     */
    val range: IntRange?,

    /**
     * The change type
     */
    val type: DeltaType = DeltaType.CHANGE,
)
