/*
 * Lists structure shapes, each bound to a dotted identifier that Gson reads and writes through its
 * SerializedName annotation. The same string is passed as value, which overrides the ShapeEnum
 * property. Every constant reports ShapeType.STRUCTURE through type, so code holding a ShapeEnum
 * can tell a structure shape apart from topic or summary shapes.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class StructureShape(override val value: String) : ShapeEnum {
    /**
     * Each constant repeats one string in its annotation and its constructor argument; editing
     * only one makes value differ from what Gson writes and reads.
     */
    @SerializedName("org.fenbevo.ui.map.unbalanced")
    MAP_UNBALANCED("org.fenbevo.ui.map.unbalanced"),

    @SerializedName("org.fenbevo.ui.map.clockwise")
    MAP_CLOCKWISE("org.fenbevo.ui.map.clockwise"),

    @SerializedName("org.fenbevo.ui.org-chart.down")
    ORG_DOWN("org.fenbevo.ui.org-chart.down"),

    @SerializedName("org.fenbevo.ui.org-chart.up")
    ORG_UP("org.fenbevo.ui.org-chart.up"),

    @SerializedName("org.fenbevo.ui.tree.right")
    TREE_RIGHT("org.fenbevo.ui.tree.right"),

    @SerializedName("org.fenbevo.ui.tree.left")
    TREE_LEFT("org.fenbevo.ui.tree.left"),

    @SerializedName("org.fenbevo.ui.logic.right")
    LOGIC_RIGHT("org.fenbevo.ui.logic.right"),

    @SerializedName("org.fenbevo.ui.logic.left")
    LOGIC_LEFT("org.fenbevo.ui.logic.left"),

    @SerializedName("org.fenbevo.ui.timeline.horizontal")
    TIMELINE_HORIZONTAL("org.fenbevo.ui.timeline.horizontal"),

    @SerializedName("org.fenbevo.ui.timeline.vertical")
    TIMELINE_VERTICAL("org.fenbevo.ui.timeline.vertical"),

    /**
     * Fishbone keys end in camel case ("leftHeaded", "rightHeaded"), so a match against stored
     * data must keep that casing.
     */
    @SerializedName("org.fenbevo.ui.fishbone.leftHeaded")
    FISHBONE_LEFT("org.fenbevo.ui.fishbone.leftHeaded"),

    @SerializedName("org.fenbevo.ui.fishbone.rightHeaded")
    FISHBONE_RIGHT("org.fenbevo.ui.fishbone.rightHeaded"),

    @SerializedName("org.fenbevo.ui.brace.left")
    BRACE_LEFT("org.fenbevo.ui.brace.left"),

    @SerializedName("org.fenbevo.ui.brace.right")
    BRACE_RIGHT("org.fenbevo.ui.brace.right"),

    // spreadsheet, organize by row
    @SerializedName("org.fenbevo.ui.spreadsheet")
    MATRIX_ROW("org.fenbevo.ui.spreadsheet"),

    // spreadsheet, organize by column
    @SerializedName("org.fenbevo.ui.spreadsheet.column")
    MATRIX_COLUMN("org.fenbevo.ui.spreadsheet.column"),

    // treetable
    @SerializedName("org.fenbevo.ui.treetable.toptitle")
    TREE_TABLE("org.fenbevo.ui.treetable.toptitle"),
    ;

    /**
     * Set once per constant to the same ShapeType, so type never varies within this enum.
     */
    override val type: ShapeType = ShapeType.STRUCTURE
}
