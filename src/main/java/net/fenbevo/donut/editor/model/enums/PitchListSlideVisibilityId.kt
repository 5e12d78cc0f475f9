/*
 * List-slide visibility choices; Auto overrides jsValue to null, while SHOW and SKIP keep the
 * interface's default. The title is a list-specific resource, unlike the summary and topic
 * variants.
 */
package net.fenbevo.donut.editor.model.enums

import net.fenbevo.donut.editor.model.format.IConventionEnum
import resources.PitchResourceIds

enum class PitchListSlideVisibilityId(override val itemTextResourceId: Int) :
        IConventionEnum<PitchListSlideVisibilityId> {

    Auto(PitchResourceIds.slideVisibilityAuto) {
        override val jsValue: String?
            get() = null
    },

    SHOW(PitchResourceIds.slideVisibilityShow),

    SKIP(PitchResourceIds.slideVisibilitySkip),
    ;

    override val titleResourceId: Int
        get() = PitchResourceIds.listSlideVisibilityTitle
}
