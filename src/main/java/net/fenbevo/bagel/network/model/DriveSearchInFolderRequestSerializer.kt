/*
 * Reads and writes DriveSearchInFolderRequest, which needs all three of folderId, searchPhrase and
 * an order of type DriveSearchOrder. The descriptor marks every element as non-optional. Decoding
 * fails with MissingFieldException when any element is absent, and encoding writes all three with
 * no null or default checks. bitMask0 is still filled and passed to the constructor, but the
 * missing-field checks test the decoded values rather than the mask.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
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

object DriveSearchInFolderRequestSerializer : GeneratedSerializer<DriveSearchInFolderRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.DriveSearchInFolderRequest", this, 3).apply {
        addElement("folderId", false)
        addElement("searchPhrase", false)
        addElement("order", false)
    }

    /**
     * All three serializers are non-nullable, and order uses DriveSearchOrder's own serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            String.serializer(),
            DriveSearchOrder.serializer(),
        )

    /**
     * Each variable starts as null and is set only by a decode call that returns a non-null value,
     * so a null after the loop means the key never appeared. Example: input with only folderId and
     * searchPhrase gives bitMask0 = 3 and leaves order null, so building the request throws for
     * order. Arguments are evaluated left to right, so when several keys are missing, the first
     * missing one in the order folderId, searchPhrase, order is the one reported.
     */
    override fun deserialize(decoder: Decoder): DriveSearchInFolderRequest = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var folderId: String? = null
        var searchPhrase: String? = null
        var order: DriveSearchOrder? = null
        
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    folderId = decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or (1 shl 0)
                }
                1 -> {
                    searchPhrase = decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or (1 shl 1)
                }
                2 -> {
                    // The earlier order value is passed as previousValue, and the non-null result
                    // replaces it.
                    order = decodeSerializableElement(descriptor, 2, DriveSearchOrder.serializer(), order)
                    bitMask0 = bitMask0 or (1 shl 2)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        
        // A missing element leaves its variable null, and a MissingFieldException is thrown.
        DriveSearchInFolderRequest(
            bitMask0 = bitMask0,
            folderId = folderId ?: throw MissingFieldException("folderId", descriptor.serialName),
            searchPhrase = searchPhrase ?: throw MissingFieldException("searchPhrase", descriptor.serialName),
            order = order ?: throw MissingFieldException("order", descriptor.serialName),
        )
    }

    /**
     * No guards are needed because every element is required and non-null, so all three keys are
     * always written in index order.
     */
    override fun serialize(encoder: Encoder, value: DriveSearchInFolderRequest): Unit = encoder.encodeStructure(descriptor) {
        encodeStringElement(descriptor, 0, value.folderId)
        encodeStringElement(descriptor, 1, value.searchPhrase)
        encodeSerializableElement(descriptor, 2, DriveSearchOrder.serializer(), value.order)
    }

    /**
     * The serializer has no type parameters, so the array is empty.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
