/*
 * Converts CreditPayload to and from a structure of six optional keys for kotlinx.serialization
 * formats: total, remainder, advancedTotal, advancedRemainder, expiredAt and type. The descriptor
 * fixes each key's index, and childSerializers, deserialize and serialize all address elements by
 * those same indices, so the four must stay in the same order. Decoding reads whatever keys the
 * input carries, keeps each value and sets one bit per key seen, then passes the values and the
 * mask to the CreditPayload constructor. Encoding writes a key only when its value is non-null or
 * when the format asks for defaults.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object CreditPayloadSerializer : GeneratedSerializer<CreditPayload> {
    /**
     * The serial name is followed by six elements whose true flag marks each one optional, so
     * decoding never requires any of them. Passing this links the descriptor to childSerializers
     * for the element types.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.CreditPayload", this, 6).apply {
        addElement("total", true)
        addElement("remainder", true)
        addElement("advancedTotal", true)
        addElement("advancedRemainder", true)
        addElement("expiredAt", true)
        addElement("type", true)
    }

    /**
     * Entry i must be the serializer used for element i in deserialize and serialize: four
     * nullable Doubles, then a nullable String, then a nullable CreditType.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Double.serializer().nullable,
            Double.serializer().nullable,
            Double.serializer().nullable,
            Double.serializer().nullable,
            String.serializer().nullable,
            CreditType.serializer().nullable,
        )

    /**
     * Each variable starts as null and bitMask0 starts at 0. An absent key and a key sent as null
     * both leave a null property, and only the mask tells them apart. Example: input carrying only
     * total and type ends with bitMask0 = 1 or 32 = 33.
     */
    override fun deserialize(decoder: Decoder): CreditPayload = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var total: Double? = null
        var remainder: Double? = null
        var advancedTotal: Double? = null
        var advancedRemainder: Double? = null
        var expiredAt: String? = null
        var type: CreditType? = null
        
        while (true) {
            // decodeElementIndex returns the index of the next key, or DECODE_DONE when the
            // structure ends, and any other index throws UnknownFieldException. Each branch passes
            // the variable's earlier value as previousValue and stores whatever the call returns.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    total = decodeNullableSerializableElement(descriptor, 0, Double.serializer(), total)
                    bitMask0 = bitMask0 or (1 shl 0)
                }
                1 -> {
                    remainder = decodeNullableSerializableElement(descriptor, 1, Double.serializer(), remainder)
                    bitMask0 = bitMask0 or (1 shl 1)
                }
                2 -> {
                    advancedTotal = decodeNullableSerializableElement(descriptor, 2, Double.serializer(), advancedTotal)
                    bitMask0 = bitMask0 or (1 shl 2)
                }
                3 -> {
                    advancedRemainder = decodeNullableSerializableElement(descriptor, 3, Double.serializer(), advancedRemainder)
                    bitMask0 = bitMask0 or (1 shl 3)
                }
                4 -> {
                    expiredAt = decodeNullableSerializableElement(descriptor, 4, String.serializer(), expiredAt)
                    bitMask0 = bitMask0 or (1 shl 4)
                }
                5 -> {
                    type = decodeNullableSerializableElement(descriptor, 5, CreditType.serializer(), type)
                    bitMask0 = bitMask0 or (1 shl 5)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        
        // bitMask0 is passed along with the values, so the constructor learns which keys were
        // present, including those whose value was null.
        CreditPayload(
            bitMask0 = bitMask0,
            total = total,
            remainder = remainder,
            advancedTotal = advancedTotal,
            advancedRemainder = advancedRemainder,
            expiredAt = expiredAt,
            type = type,
        )
    }

    /**
     * Every element follows the same rule. A non-null property is always written. A null one is
     * written as an explicit null only when shouldEncodeElementDefault returns true for that
     * index, as Json does with encodeDefaults enabled; otherwise the key is left out.
     */
    override fun serialize(encoder: Encoder, value: CreditPayload): Unit = encoder.encodeStructure(descriptor) {
        if (shouldEncodeElementDefault(descriptor, 0) || value.total != null) {
            encodeNullableSerializableElement(descriptor, 0, Double.serializer(), value.total)
        }
        if (shouldEncodeElementDefault(descriptor, 1) || value.remainder != null) {
            encodeNullableSerializableElement(descriptor, 1, Double.serializer(), value.remainder)
        }
        if (shouldEncodeElementDefault(descriptor, 2) || value.advancedTotal != null) {
            encodeNullableSerializableElement(descriptor, 2, Double.serializer(), value.advancedTotal)
        }
        if (shouldEncodeElementDefault(descriptor, 3) || value.advancedRemainder != null) {
            encodeNullableSerializableElement(descriptor, 3, Double.serializer(), value.advancedRemainder)
        }
        if (shouldEncodeElementDefault(descriptor, 4) || value.expiredAt != null) {
            encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.expiredAt)
        }
        if (shouldEncodeElementDefault(descriptor, 5) || value.type != null) {
            encodeNullableSerializableElement(descriptor, 5, CreditType.serializer(), value.type)
        }
    }

    /**
     * The serializer has no type parameters, so the array is empty.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
