/*
 * Serializable target of a Play purchase: an account hash, a SKU and an optional team.
 */
package net.fenbevo.donut.gp

import kotlinx.serialization.Serializable

@Serializable
class PlayBeneficiary(
    val accountHash: String, val sku: String, val team: String?
)
