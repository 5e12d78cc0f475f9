/*
 * Serializable team credit with an optional sheetLimit that decodes as null when the field is
 * missing.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamCredit (

    val sheetLimit: Double? = null

)
