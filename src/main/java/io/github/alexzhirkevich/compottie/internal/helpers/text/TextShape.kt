/*
 * Wraps a selector shape code as a Byte that serializes as a bare JSON number; only codes 1
 * through 6 have names here.
 */
package io.github.alexzhirkevich.compottie.internal.helpers.text

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
internal value class TextShape(val type: Byte){

    companion object {
        val Square = TextShape(1)
        val RampUp = TextShape(2)
        val RampDown = TextShape(3)
        val Triangle = TextShape(4)
        val Round = TextShape(5)
        val Smooth = TextShape(6)

        val Default = Square
    }
}
