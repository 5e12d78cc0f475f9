/*
 * Wraps a range unit code as a Byte that serializes as a bare JSON number.
 */
package io.github.alexzhirkevich.compottie.internal.helpers.text

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
internal value class TextRangeUnits(val type: Byte){

    companion object {
        val Percentage = TextRangeUnits(1)
        val Index = TextRangeUnits(2)

        val Default = Percentage
    }
}
