/*
 * Encodes and decodes DriveMoveRequestContextualRequirements, a structure with the single optional
 * string currentFolderId. DriveMoveRequestSerializer uses this object directly for its
 * contextualRequirements element, so the descriptor here defines that nested object's keys. When
 * decoding, bit 0 of bitMask0 marks whether currentFolderId was present.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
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

object DriveMoveRequestContextualRequirementsSerializer : GeneratedSerializer<DriveMoveRequestContextualRequirements> {
    /**
     * The only element is flagged optional, so an object without currentFolderId decodes without
     * error.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.DriveMoveRequestContextualRequirements", this, 1).apply {
        addElement("currentFolderId", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer().nullable,
        )

    /**
     * A present key sets bit 0 even when its value is null. For example, {"currentFolderId": null}
     * and {} both give a null field, with masks of 1 and 0 respectively.
     */
    override fun deserialize(decoder: Decoder): DriveMoveRequestContextualRequirements = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var currentFolderId: String? = null
        
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    currentFolderId = decodeNullableSerializableElement(descriptor, 0, String.serializer(), currentFolderId)
                    bitMask0 = bitMask0 or (1 shl 0)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        
        // The constructor receives the mask along with the possibly null folder id.
        DriveMoveRequestContextualRequirements(
            bitMask0 = bitMask0,
            currentFolderId = currentFolderId,
        )
    }

    /**
     * A null currentFolderId is skipped unless shouldEncodeElementDefault(descriptor, 0) returns
     * true. A non-null one is always written.
     */
    override fun serialize(encoder: Encoder, value: DriveMoveRequestContextualRequirements): Unit = encoder.encodeStructure(descriptor) {
        if (shouldEncodeElementDefault(descriptor, 0) || value.currentFolderId != null) {
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.currentFolderId)
        }
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
