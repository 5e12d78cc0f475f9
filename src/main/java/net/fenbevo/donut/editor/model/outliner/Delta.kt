package net.fenbevo.donut.editor.model.outliner

import n9.c_2

/**
 * A change in the editor
 */
data class Delta(
    /**
     * The range of changes
     */
    val range: c_2?,

    /**
     * The change type
     */
    val type: DeltaType = DeltaType.CHANGE,
)
