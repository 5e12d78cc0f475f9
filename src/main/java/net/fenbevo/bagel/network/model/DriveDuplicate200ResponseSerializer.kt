/*
 * Serializes DriveDuplicate200Response, whose only element is an optional items list. Each entry
 * in the list is handled by DriveDuplicateItem.serializer(). Decoding records in bit 0 of bitMask0
 * whether the items key appeared, and encoding drops a null list unless the format encodes
 * defaults.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object DriveDuplicate200ResponseSerializer : GeneratedSerializer<DriveDuplicate200Response> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.DriveDuplicate200Response", this, 1).apply {
        addElement("items", true)
    }

    /**
     * The one entry matches element 0: a nullable list of non-null DriveDuplicateItem values.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            ListSerializer(DriveDuplicateItem.serializer()).nullable,
        )

    /**
     * Input without items, such as an empty object, yields items null and bitMask0 0. An explicit
     * items: null also gives items null, but bitMask0 becomes 1. Any key index other than 0 throws
     * UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): DriveDuplicate200Response = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var items: List<DriveDuplicateItem>? = null
        
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    items = decodeNullableSerializableElement(descriptor, 0, ListSerializer(DriveDuplicateItem.serializer()), items)
                    bitMask0 = bitMask0 or (1 shl 0)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        
        DriveDuplicate200Response(
            bitMask0 = bitMask0,
            items = items,
        )
    }

    /**
     * An empty list is non-null and is always written. Only a null list depends on
     * shouldEncodeElementDefault.
     */
    override fun serialize(encoder: Encoder, value: DriveDuplicate200Response): Unit = encoder.encodeStructure(descriptor) {
        if (shouldEncodeElementDefault(descriptor, 0) || value.items != null) {
            encodeNullableSerializableElement(descriptor, 0, ListSerializer(DriveDuplicateItem.serializer()), value.items)
        }
    }

    /**
     * There are no type parameters, so the array is empty.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
