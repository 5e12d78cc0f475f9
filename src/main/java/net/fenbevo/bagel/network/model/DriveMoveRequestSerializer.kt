/*
 * Converts DriveMoveRequest, which names its target through the required toParentFolderId and may
 * list folderIds, fileIds and a nested contextualRequirements object. Decoding gathers the keys in
 * any order into local variables and bitMask0, then rejects input that lacks toParentFolderId
 * before the constructor runs. The nested object is read and written through
 * DriveMoveRequestContextualRequirementsSerializer, so changing that object's keys also changes
 * this request's encoded form. Encoding always writes toParentFolderId and writes the other
 * elements only when non-null or when the format asks for defaults.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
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
import kotlinx.serialization.internal.throwMissingFieldException

object DriveMoveRequestSerializer : GeneratedSerializer<DriveMoveRequest> {
    /**
     * Only toParentFolderId has the optional flag set to false, and the other three may be absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.DriveMoveRequest", this, 4).apply {
        addElement("toParentFolderId", false)
        addElement("folderIds", true)
        addElement("fileIds", true)
        addElement("contextualRequirements", true)
    }

    /**
     * Element 0 is a non-nullable String, unlike the others. This matches the decodeStringElement
     * and encodeStringElement calls below.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            ListSerializer(String.serializer()).nullable,
            ListSerializer(String.serializer()).nullable,
            DriveMoveRequestContextualRequirementsSerializer.nullable,
        )

    override fun deserialize(decoder: Decoder): DriveMoveRequest = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var toParentFolderId: String? = null
        var folderIds: List<String>? = null
        var fileIds: List<String>? = null
        var contextualRequirements: DriveMoveRequestContextualRequirements? = null
        
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    // decodeStringElement returns a non-null String, so whenever bit 0 is set a
                    // value has been stored.
                    toParentFolderId = decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or (1 shl 0)
                }
                1 -> {
                    folderIds = decodeNullableSerializableElement(descriptor, 1, ListSerializer(String.serializer()), folderIds)
                    bitMask0 = bitMask0 or (1 shl 1)
                }
                2 -> {
                    fileIds = decodeNullableSerializableElement(descriptor, 2, ListSerializer(String.serializer()), fileIds)
                    bitMask0 = bitMask0 or (1 shl 2)
                }
                3 -> {
                    // The nested object is passed to its serializer object directly, with the
                    // earlier value given as previousValue.
                    contextualRequirements = decodeNullableSerializableElement(descriptor, 3, DriveMoveRequestContextualRequirementsSerializer, contextualRequirements)
                    bitMask0 = bitMask0 or (1 shl 3)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        
        // If the input never had toParentFolderId, a missing-field exception is thrown
        // instead of building a request.
        if ((bitMask0 and 1) != 1) throwMissingFieldException(bitMask0, 1, descriptor)
        // Bit 0 is set only right after decodeStringElement stores a String, and the check above
        // throws when bit 0 is clear, so toParentFolderId!! does not fail here. Example: input
        // with only fileIds leaves bitMask0 at 4, and 4 and 1 is 0, so the missing-field exception
        // is thrown.
        DriveMoveRequest(
            bitMask0 = bitMask0,
            toParentFolderId = toParentFolderId!!,
            folderIds = folderIds,
            fileIds = fileIds,
            contextualRequirements = contextualRequirements,
        )
    }

    /**
     * toParentFolderId is written with no guard because encodeStringElement takes a non-null
     * String and the element is required. The three optional elements follow the null-or-defaults
     * rule.
     */
    override fun serialize(encoder: Encoder, value: DriveMoveRequest): Unit = encoder.encodeStructure(descriptor) {
        encodeStringElement(descriptor, 0, value.toParentFolderId)
        if (shouldEncodeElementDefault(descriptor, 1) || value.folderIds != null) {
            encodeNullableSerializableElement(descriptor, 1, ListSerializer(String.serializer()), value.folderIds)
        }
        if (shouldEncodeElementDefault(descriptor, 2) || value.fileIds != null) {
            encodeNullableSerializableElement(descriptor, 2, ListSerializer(String.serializer()), value.fileIds)
        }
        if (shouldEncodeElementDefault(descriptor, 3) || value.contextualRequirements != null) {
            encodeNullableSerializableElement(descriptor, 3, DriveMoveRequestContextualRequirementsSerializer, value.contextualRequirements)
        }
    }

    /**
     * The serializer has no type parameters, so the array is empty.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
