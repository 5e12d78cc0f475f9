/*
 * Sends a colour change whose action name depends on the ColorType, with the raw colour string as
 * payload.
 */
package app.editor.command

import net.fenbevo.donut.editor.model.enums.ColorType

class ChangeBeginShapeCommand(
    private val colorType: ColorType,
    private val color: String
) : BaseJsAction() {
    override fun getPayload() = color
    /**
     * Starts as CHANGE_BEGIN_SHAPE and is only replaced when dispatch runs, so getName called
     * before dispatch returns that default.
     */
    private var name = "CHANGE_BEGIN_SHAPE"

    fun setName(name: String) {
        this.name = name
    }

    /**
     * Every call overwrites any name set earlier through setName; for example, TOPIC_FILL becomes
     * CHANGE_SHAPE_COLOR and BRANCH becomes CHANGE_LINE_COLOR.
     */
    override fun dispatch() {
        setName(when (colorType) {
            ColorType.SUMMARY -> "CHANGE_SUMMARY_LINE_COLOR"
            ColorType.CALLOUT, ColorType.TOPIC_FILL, ColorType.BOUNDARY_FILL ->
                "CHANGE_SHAPE_COLOR"
            ColorType.TOPIC_BORDER -> "CHANGE_BORDER_COLOR"
            ColorType.BACKGROUND -> "CHANGE_BACKGROUND_COLOR"
            ColorType.BRANCH, ColorType.RELATIONSHIP, ColorType.BOUNDARY_LINE -> "CHANGE_LINE_COLOR"
            ColorType.TEXT -> "CHANGE_TEXT_COLOR"
        })
        // The name must be set before super.dispatch, which reads getName.
        super.dispatch()
    }

    override fun getName() = name

}
