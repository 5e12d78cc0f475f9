// Generated-serializer code relies on kotlinx.serialization's plugin-only API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers

import colors.ColorStops
import colors.ColorStopsSerializer
import helpers.GradientColors
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import markers.GeneratedSerializable

/**
 * Converts GradientColors to and from a two-element structure: k, decoded by ColorStopsSerializer,
 * and the Int p. k is required and always written. p is optional and written only when nonzero or
 * when the format asks for defaults. deserialize collects both in any order, records them in a bit
 * mask, and passes the mask to the constructor.
 */
@GeneratedSerializable
object `GradientColors$$serializer` : GeneratedSerializer<GradientColors> {
    /**
     * k is added as non-optional and p as optional, at indexes 0 and 1.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "io.github.alexzhirkevich.compottie.internal.helpers.GradientColors",
        this, 2)
        .apply {
            addElement("k", false)
            addElement("p", true)
        }

    /**
     * Serializers in index order: ColorStopsSerializer for k and the built-in Int serializer for
     * p.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ColorStopsSerializer, Int.serializer())

    override fun deserialize(decoder: Decoder): GradientColors {
        val desc = this.descriptor
        val input = decoder.beginStructure(desc)
        // Stays null if the input has no k; the mask then lacks bit 0x1 when it reaches the
        // constructor.
        var k: ColorStops? = null
        // Bit mask of the elements read from the input
        var filled = 0x0
        // Starting value for p when the input omits it.
        var p = 0
        while (true) {
            val index = input.decodeElementIndex(desc)
            // Any index other than -1, 0 or 1 throws UnknownFieldException.
            when (index) {
                -1 -> {
                    input.endStructure(desc)
                    // Input holding only k gives the mask 0x1; holding both gives 0x3.
                    return GradientColors(filled, k, p)
                }
                0 -> {
                    // The value read so far is passed as the previous value when k repeats.
                    k = input.decodeSerializableElement(desc, 0, ColorStopsSerializer, k)
                    filled = filled or 0x1
                }
                1 -> {
                    p = input.decodeIntElement(desc, 1)
                    filled = filled or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
    }

    override fun serialize(encoder: Encoder, value: GradientColors) {
        val desc = this.descriptor
        val output = encoder.beginStructure(desc)
        val k = value.k
        val p = value.p
        // k is non-optional, so it is written without any default check.
        output.encodeSerializableElement(desc, 0, ColorStopsSerializer, k)
        // p is written when nonzero; for example, p = 0 is left out unless
        // shouldEncodeElementDefault asks for defaults.
        if (output.shouldEncodeElementDefault(desc, 1) || p != 0) {
            output.encodeIntElement(desc, 1, p)
        }
        // Closes the structure begun above; both writes happen before it.
        output.endStructure(desc)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
