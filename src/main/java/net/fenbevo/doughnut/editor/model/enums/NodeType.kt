/*
 * Lists node kinds, which Gson reads and writes under their serialized names: the lowercase
 * constant name for each kind except the last.
 */
package net.fenbevo.doughnut.editor.model.enums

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
    @SerializedName("unknown")
    UNKNOWN,
    @SerializedName("text")
    TEXT,
    @SerializedName("branch")
    BRANCH,
    /**
     * This is the only serialized name with a hyphen, so it is not simply the lowercased constant
     * name.
     */
    @SerializedName("tree-table")
    TREE_TABLE
}
