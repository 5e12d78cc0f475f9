/*
 * Topic shape constants, each tied to a dotted identifier that Gson uses as its serialized form
 * and that value repeats for code working through ShapeEnum. Every constant reports
 * ShapeType.TOPIC as type. isDisabledForFishbone marks a fixed subset of shapes with true; nothing
 * in this enum reads that flag, so its effect depends on callers.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class TopicShape(override val value: String) : ShapeEnum {
    @SerializedName("org.fenbevo.topicShape.roundedRect")
    ROUNDED_RECT("org.fenbevo.topicShape.roundedRect"),

    @SerializedName("org.fenbevo.topicShape.rect")
    RECT("org.fenbevo.topicShape.rect"),

    @SerializedName("org.fenbevo.topicShape.ellipse")
    ELLIPSE("org.fenbevo.topicShape.ellipse"),

    @SerializedName("org.fenbevo.topicShape.diamond")
    DIAMOND("org.fenbevo.topicShape.diamond"),

    @SerializedName("org.fenbevo.topicShape.underline")
    UNDERLINE("org.fenbevo.topicShape.underline"),

    @SerializedName("org.fenbevo.topicShape.circle")
    CIRCLE("org.fenbevo.topicShape.circle"),

    @SerializedName("org.fenbevo.topicShape.parallelogram")
    PARALLELOGRAM("org.fenbevo.topicShape.parallelogram"),

    @SerializedName("org.fenbevo.topicShape.cloud")
    CLOUD("org.fenbevo.topicShape.cloud"),

    /**
     * ELLIPSE_RECT ("ellipserect") and ELLIPTIC_RECT ("ellipticrectangle") are separate constants
     * with different keys, so data using one never reads as the other.
     */
    @SerializedName("org.fenbevo.topicShape.ellipserect")
    ELLIPSE_RECT("org.fenbevo.topicShape.ellipserect"),

    /**
     * The key here is "waterdrop" while the constant is DROP, so a lookup by constant name will
     * not match the stored string.
     */
    @SerializedName("org.fenbevo.topicShape.waterdrop")
    DROP("org.fenbevo.topicShape.waterdrop"),

    @SerializedName("org.fenbevo.topicShape.star")
    STAR("org.fenbevo.topicShape.star"),

    @SerializedName("org.fenbevo.topicShape.cutdiamond")
    CUT_DIAMOND("org.fenbevo.topicShape.cutdiamond"),

    @SerializedName("org.fenbevo.topicShape.shield")
    SHIELD("org.fenbevo.topicShape.shield"),

    /**
     * Both arrow constants drop the "fat" prefix their keys carry, so LEFT_ARROW serializes as
     * "org.fenbevo.topicShape.fatLeftArrow".
     */
    @SerializedName("org.fenbevo.topicShape.fatLeftArrow")
    LEFT_ARROW("org.fenbevo.topicShape.fatLeftArrow"),

    @SerializedName("org.fenbevo.topicShape.fatRightArrow")
    RIGHT_ARROW("org.fenbevo.topicShape.fatRightArrow"),

    @SerializedName("org.fenbevo.topicShape.label")
    LABEL("org.fenbevo.topicShape.label"),

    @SerializedName("org.fenbevo.topicShape.bookmark")
    BOOKMARK("org.fenbevo.topicShape.bookmark"),

    @SerializedName("org.fenbevo.topicShape.heart")
    HEART("org.fenbevo.topicShape.heart"),

    @SerializedName("org.fenbevo.topicShape.squareBracket")
    SQUARE_BRACKET("org.fenbevo.topicShape.squareBracket"),

    @SerializedName("org.fenbevo.topicShape.roundBracket")
    ROUND_BRACKET("org.fenbevo.topicShape.roundBracket"),

    /**
     * BRACE is stored under "curlyBracket", following the naming of the two bracket shapes above
     * rather than its own name.
     */
    @SerializedName("org.fenbevo.topicShape.curlyBracket")
    BRACE("org.fenbevo.topicShape.curlyBracket"),

    @SerializedName("org.fenbevo.topicShape.squareQuote")
    SQUARE_QUOTE("org.fenbevo.topicShape.squareQuote"),

    @SerializedName("org.fenbevo.topicShape.singleBookQuote")
    SINGLE_BOOK_QUOTE("org.fenbevo.topicShape.singleBookQuote"),

    @SerializedName("org.fenbevo.topicShape.doubleBookQuote")
    DOUBLE_BOOK_QUOTE("org.fenbevo.topicShape.doubleBookQuote"),

    @SerializedName("org.fenbevo.topicShape.doubleQuote")
    DOUBLE_QUOTE("org.fenbevo.topicShape.doubleQuote"),

    @SerializedName("org.fenbevo.topicShape.hexagon")
    HEXAGON("org.fenbevo.topicShape.hexagon"),

    @SerializedName("org.fenbevo.topicShape.roundedhexagon")
    ROUNDED_HEXAGON("org.fenbevo.topicShape.roundedhexagon"),

    @SerializedName("org.fenbevo.topicShape.ellipticrectangle")
    ELLIPTIC_RECT("org.fenbevo.topicShape.ellipticrectangle"),

    @SerializedName("org.fenbevo.topicShape.singlebreakangle")
    SINGLE_BREAK_ANGLE("org.fenbevo.topicShape.singlebreakangle"),

    @SerializedName("org.fenbevo.topicShape.doubleunderline")
    DOUBLE_UNDERLINE("org.fenbevo.topicShape.doubleunderline"),

    @SerializedName("org.fenbevo.topicShape.stack")
    STACK("org.fenbevo.topicShape.stack"),
    ;

    /**
     * Answers through a when over this: true for LEFT_ARROW, RIGHT_ARROW, STAR and HEART, and
     * false for every other constant, including any added later unless it is listed here.
     */
    fun isDisabledForFishbone(): Boolean {
        return when (this) {
            // The trailing comma after HEART is valid Kotlin, so a further constant can be added
            // to this branch without editing that line.
            LEFT_ARROW,
            RIGHT_ARROW,
            STAR,
            HEART,
            -> true
            else -> false
        }
    }

    /**
     * Fixed per constant, so every TopicShape reports the topic shape type.
     */
    override val type: ShapeType = ShapeType.TOPIC
}
