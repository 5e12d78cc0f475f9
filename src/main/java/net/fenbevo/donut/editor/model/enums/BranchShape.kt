/*
 * Lists branch connection styles, each identified by one string that serves as its Gson name and
 * its value. Asset paths for these constants fall under shape/branch/.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class BranchShape(override val value: String) : ShapeEnum {
    @SerializedName("org.fenbevo.branchConnection.roundedElbow")
    ROUNDED_ELBOW("org.fenbevo.branchConnection.roundedElbow"),

    @SerializedName("org.fenbevo.branchConnection.straight")
    STRAIGHT("org.fenbevo.branchConnection.straight"),

    @SerializedName("org.fenbevo.branchConnection.curve")
    CURVE("org.fenbevo.branchConnection.curve"),

    @SerializedName("org.fenbevo.branchConnection.fold")
    FOLD("org.fenbevo.branchConnection.fold"),

    /**
     * The value spells roundedfold in lower case, yet the asset name follows the constant, giving
     * shape/branch/rounded-fold.
     */
    @SerializedName("org.fenbevo.branchConnection.roundedfold")
    ROUNDED_FOLD("org.fenbevo.branchConnection.roundedfold"),

    @SerializedName("org.fenbevo.branchConnection.bight")
    BIGHT("org.fenbevo.branchConnection.bight"),

    @SerializedName("org.fenbevo.branchConnection.elbow")
    ELBOW("org.fenbevo.branchConnection.elbow");

    /**
     * BRANCH has no special case in typeTag, so its folder is the lowercased type name.
     */
    override val type: ShapeType = ShapeType.BRANCH
    override fun getName(): String = name
}
