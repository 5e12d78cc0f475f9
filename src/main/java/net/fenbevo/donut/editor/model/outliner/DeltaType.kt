package net.fenbevo.donut.editor.model.outliner

/**
 * Type of delta change
 */
enum class DeltaType {

    /**
     * New items inserted
     */
    INSERT,

    /**
     * Items changed
     */
    CHANGE,
}
