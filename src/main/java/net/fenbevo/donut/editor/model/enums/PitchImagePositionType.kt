/*
 * Image positions offered as choices, each with its own text resource and one title resource
 * shared by all six.
 */
package net.fenbevo.donut.editor.model.enums

import net.fenbevo.donut.editor.model.format.IConventionEnum
import resources.PitchResourceIds

enum class PitchImagePositionType(
        override val itemTextResourceId: Int) : IConventionEnum<PitchImagePositionType> {

    /**
     * AUTO overrides jsValue to null.
     */
    AUTO(PitchResourceIds.imagePositionAuto) {
        override val jsValue: String?
            get() = null
    },
    /**
     * TOP and BOTTOM send fixed page values that differ from their names; LEFT, RIGHT and FULL
     * override nothing and take the interface's default jsValue.
     */
    TOP(PitchResourceIds.imagePositionTop) {
        override val jsValue: String?
            get() = "aboveTitle"
    },
    BOTTOM(PitchResourceIds.imagePositionBottom) {
        override val jsValue: String?
            get() = "belowTitle"
    },
    LEFT(PitchResourceIds.imagePositionLeft),
    RIGHT(PitchResourceIds.imagePositionRight),
    FULL(PitchResourceIds.imagePositionFull),
    ;

    override val titleResourceId: Int
        get() = PitchResourceIds.imagePositionTitle

}
