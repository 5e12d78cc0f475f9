/*
 * Converts branch shapes to and from ids under org.fenbevo.branchConnection, with INHERITED
 * written as the bare word inherited. The two mappings are inverses, so a round trip through the
 * adapter keeps the same constant.
 */
package net.fenbevo.donut.snowdance.model.enums

/**
 * Casing matters: ROUNDEDFOLD reads only from "org.fenbevo.branchConnection.roundedfold", which is
 * all lower case, unlike roundedElbow. Any other text gives null.
 */
fun String.asBranchShape(): BranchShape? = when (this) {
    "org.fenbevo.branchConnection.roundedElbow" -> BranchShape.ROUNDED_ELBOW
    "org.fenbevo.branchConnection.straight" -> BranchShape.STRAIGHT
    "org.fenbevo.branchConnection.curve" -> BranchShape.CURVE
    "org.fenbevo.branchConnection.fold" -> BranchShape.FOLD
    "org.fenbevo.branchConnection.roundedfold" -> BranchShape.ROUNDEDFOLD
    "org.fenbevo.branchConnection.bight" -> BranchShape.BIGHT
    "org.fenbevo.branchConnection.elbow" -> BranchShape.ELBOW
    "org.fenbevo.branchConnection.arrowedCurve" -> BranchShape.ARROWED_CURVE
    "inherited" -> BranchShape.INHERITED
    else -> null
}

/**
 * The when is exhaustive, so a new BranchShape constant must get an id here before the code
 * compiles.
 */
val BranchShape.serializedName: String
    get() = when (this) {
        BranchShape.INHERITED -> "inherited"
        BranchShape.ROUNDED_ELBOW -> "org.fenbevo.branchConnection.roundedElbow"
        BranchShape.STRAIGHT -> "org.fenbevo.branchConnection.straight"
        BranchShape.CURVE -> "org.fenbevo.branchConnection.curve"
        BranchShape.FOLD -> "org.fenbevo.branchConnection.fold"
        BranchShape.ROUNDEDFOLD -> "org.fenbevo.branchConnection.roundedfold"
        BranchShape.BIGHT -> "org.fenbevo.branchConnection.bight"
        BranchShape.ELBOW -> "org.fenbevo.branchConnection.elbow"
        BranchShape.ARROWED_CURVE -> "org.fenbevo.branchConnection.arrowedCurve"
    }
