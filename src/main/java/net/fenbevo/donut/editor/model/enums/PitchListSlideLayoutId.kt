/*
 * Three list-slide layouts offered as choices, each with its own text resource and one shared
 * title; all three take the interface's default jsValue.
 */
package net.fenbevo.donut.editor.model.enums

import net.fenbevo.donut.editor.model.format.IConventionEnum
import resources.PitchResourceIds

enum class PitchListSlideLayoutId(
        override val itemTextResourceId: Int) : IConventionEnum<PitchListSlideLayoutId> {

    BRACE_LIST(PitchResourceIds.listSlideLayoutBraceList),
    BULLET_LIST(PitchResourceIds.listSlideLayoutBulletList),
    LYRIC_LIST(PitchResourceIds.listSlideLayoutLyricList),
    ;

    override val titleResourceId: Int
        get() = PitchResourceIds.listSlideLayoutTitle

}
