/*
 * Lists the node kinds that Gson reads from lowercase JSON names. tree-table is the only name with
 * a hyphen, and it is read into TREE_TABLE.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class NodeType {
    @SerializedName("topic")
    TOPIC,

    @SerializedName("boundary")
    BOUNDARY,

    @SerializedName("relationship")
    RELATIONSHIP,

    @SerializedName("summary")
    SUMMARY,

    @SerializedName("callout")
    CALLOUT,

    /**
     * Gson reads a string that matches no name as null, not as UNKNOWN.
     */
    @SerializedName("unknown")
    UNKNOWN,

    @SerializedName("text")
    TEXT,

    @SerializedName("branch")
    BRANCH,

    @SerializedName("tree-table")
    TREE_TABLE
}
