/*
 * Converts RedeemCodeResult, which holds one required integer element named _code, to and from any
 * kotlinx.serialization format. Decoding returns the integer together with a one-bit mask that
 * records whether the key was present.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.RedeemCodeResult

@OptIn(InternalSerializationApi::class)
object RedeemCodeResultSerializer : GeneratedSerializer<RedeemCodeResult> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.RedeemCodeResult", this, 1).apply {
            addElement("_code", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            kotlin.Int.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): RedeemCodeResult = decoder.decodeStructure(descriptor) {
        // Bit mask of the elements read, handed to the model so it can report missing fields
        var seen = 0
        // Starts at 0, so an absent key still passes 0 to the constructor. seen, not this value,
        // tells the model whether the key was actually read.
        var _code = 0

        while (true) {
            when (val i = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    _code = decodeIntElement(descriptor, i)
                    // With a single element, assigning 0x1 gives the same mask as or-ing it in. A
                    // repeated key leaves the mask at 0x1 and keeps the last integer read.
                    seen = 0x1
                }
                else -> throw UnknownFieldException(i)
            }
        }

        RedeemCodeResult(
            seen,
            _code
        )
    }

    /**
     * _code is written unconditionally because the descriptor marks it required.
     */
    override fun serialize(encoder: Encoder, value: RedeemCodeResult) = encoder.encodeStructure(descriptor) {
        encodeIntElement(descriptor, 0, value._code)
    }
}
