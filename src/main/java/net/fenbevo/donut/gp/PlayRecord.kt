/*
 * Pairs a beneficiary with its receipt. Because receipt defaults to null, a record can be built or
 * decoded with only its target.
 */
package net.fenbevo.donut.gp

import kotlinx.serialization.Serializable

@Serializable
class PlayRecord(val target: PlayBeneficiary, val receipt: PlayReceipt? = null)
