// PluginGeneratedSerialDescriptor and UnknownFieldException are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import model.DriveParent
import model.DriveParentSerializer
import model.ListDriveResponse
import model.ListDriveResponseItemsInner

/**
 * Reads and writes ListDriveResponse as two required lists. Each parents entry goes through
 * DriveParentSerializer and each items entry goes through ListDriveResponseItemsInnerSerializer.
 */
@OptIn(InternalSerializationApi::class)
object ListDriveResponseSerializer : GeneratedSerializer<ListDriveResponse>{
    /**
     * Neither element is optional, so both must appear in the input, even when the list is empty.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListDriveResponse", this, 2).also{
        it.addElement("parents", isOptional = false)
        it.addElement("items", isOptional = false)
    }

    /**
     * Neither list serializer is wrapped with nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            ListSerializer(DriveParentSerializer),
            ListSerializer(ListDriveResponseItemsInnerSerializer)
        )
    }

    /**
     * Both lists are held in nullable locals while the decoder reports elements in any order. The
     * ListDriveResponse is built only after the presence check passes.
     */
    override fun deserialize(decoder: Decoder): ListDriveResponse {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var parents: List<DriveParent>? = null
        var items: List<ListDriveResponseItemsInner>? = null
        // Bit n is set once element n has been read
        var seen = 0

        while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> parents = compositeDecoder.decodeSerializableElement(descriptor, index, ListSerializer(DriveParentSerializer), parents)
                1 -> items = compositeDecoder.decodeSerializableElement(descriptor, index, ListSerializer(ListDriveResponseItemsInnerSerializer), items)
                else -> throw UnknownFieldException(index)
            }
            // Reading parents sets bit 0 and reading items sets bit 1, so seen becomes 0x3 once
            // both have been read.
            seen = seen or (1 shl index)
        }
        compositeDecoder.endStructure(descriptor)
        // Both elements are required
        if ((seen and 0x3) != 0x3) {
            // If items is absent, seen is 0x1, which differs from 0x3, so this throws and reports
            // the missing element.
            throwMissingFieldException(seen, 0x3, descriptor)
        }

        // RequireNotNull only narrows the two locals, which the mask check has already shown to be
        // set.
        return ListDriveResponse(
            parents = requireNotNull(parents),
            items = requireNotNull(items)
        )
    }

    /**
     * Both lists are always written, even when empty, because deserialize requires both bits 0 and
     * 1 to be set.
     */
    override fun serialize(encoder: Encoder, value: ListDriveResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeSerializableElement(descriptor, 0, ListSerializer(DriveParentSerializer), value.parents)
        compositeEncoder.encodeSerializableElement(descriptor, 1, ListSerializer(ListDriveResponseItemsInnerSerializer), value.items)
        compositeEncoder.endStructure(descriptor)
    }
}
