/*
 * Lists callout balloon outlines. The RECT constant is stored as a value ending in rectangle, but
 * its asset path is shape/callout/rect because assetName uses the constant name.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class CalloutShape(override val value: String) : ShapeEnum {
    @SerializedName("org.fenbevo.calloutTopicShape.balloon.ellipse")
    ELLIPSE("org.fenbevo.calloutTopicShape.balloon.ellipse"),

    @SerializedName("org.fenbevo.calloutTopicShape.balloon.roundedRect")
    ROUNDED_RECT("org.fenbevo.calloutTopicShape.balloon.roundedRect"),

    @SerializedName("org.fenbevo.calloutTopicShape.balloon.rectangle")
    RECT("org.fenbevo.calloutTopicShape.balloon.rectangle");

    override val type: ShapeType = ShapeType.CALLOUT
    override fun getName(): String = name
}
