/*
 * Three ways of delivering a list slide, each tied to its own text resource, with one shared title
 * resource; no constant overrides jsValue, so all take the interface's default.
 */
package net.fenbevo.donut.editor.model.enums

import net.fenbevo.donut.editor.model.format.IConventionEnum
import resources.PitchResourceIds

enum class PitchListSlideDeliveryId(
        override val itemTextResourceId: Int) : IConventionEnum<PitchListSlideDeliveryId> {

    ONE_BY_ONE_DRILL_IN(PitchResourceIds.listSlideDeliveryOneByOneDrillIn),
    ONE_BY_ONE(PitchResourceIds.listSlideDeliveryOneByOne),
    ALL_AT_ONCE(PitchResourceIds.listSlideDeliveryAllAtOnce),
    ;

    override val titleResourceId: Int
        get() = PitchResourceIds.listSlideDeliveryTitle

}
