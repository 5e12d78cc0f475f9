/*
 * Serializable configuration holding an enabled flag and a list of variant ids, each with an
 * integer weight; the list is empty unless supplied.
 */
package net.fenbevo.bagel.ui.paywall

import kotlinx.serialization.Serializable
import net.fenbevo.bagel.ui.paywall.OnboardCnConfig.VariantWeight
import vp.VariantId

@Serializable
data class OnboardCnConfig(
    val enabled: Boolean,
    val variants: List<VariantWeight> = emptyList(),
) {
    @Serializable
    data class VariantWeight(
        val id: VariantId,
        val weight: Int,
    )
}
