/*
 * Converts RecursiveFolderMetadata, which is a folder's FolderMetadata plus a list of child nodes
 * of the same type, so a whole folder tree is read or written in one pass. Both elements are
 * required. Because the list serializer wraps this same object, decoding and encoding recurse once
 * per nesting level, and this code sets no depth limit of its own.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.FolderMetadata
import model.RecursiveFolderMetadata

@OptIn(InternalSerializationApi::class)
object RecursiveFolderMetadataSerializer : GeneratedSerializer<RecursiveFolderMetadata> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.RecursiveFolderMetadata", this, 2).apply {
            addElement("metadata", false)
            addElement("children", false)
        }

    /**
     * Entry 1 refers back to this object, so the element descriptor for children describes a list
     * of this same structure.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            FolderMetadataSerializer,
            ListSerializer(RecursiveFolderMetadataSerializer)
        )
    }

    /**
     * Each child is decoded by a nested call to this method through ListSerializer. A leaf folder
     * still needs a children key, such as an empty list, or bit 0x2 is missing from seen.
     */
    override fun deserialize(decoder: Decoder): RecursiveFolderMetadata = decoder.decodeStructure(descriptor) {
        // Bit mask of the elements read, handed to the model so it can report missing fields
        var seen = 0
        var metadata: FolderMetadata? = null
        var children: List<RecursiveFolderMetadata>? = null

        while (true) {
            when (val i = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    metadata = decodeSerializableElement(descriptor, i, FolderMetadataSerializer, metadata)
                    seen = seen or 0x1
                }
                1 -> {
                    children = decodeSerializableElement(descriptor, i, ListSerializer(RecursiveFolderMetadataSerializer), children)
                    seen = seen or 0x2
                }
                else -> throw UnknownFieldException(i)
            }
        }

        RecursiveFolderMetadata(
            seen,
            metadata,
            children
        )
    }

    /**
     * Both elements are always written, and each child node is written by a recursive call to this
     * method.
     */
    override fun serialize(encoder: Encoder, value: RecursiveFolderMetadata) = encoder.encodeStructure(descriptor) {
        encodeSerializableElement(descriptor, 0, FolderMetadataSerializer, value.metadata)
        encodeSerializableElement(descriptor, 1, ListSerializer(RecursiveFolderMetadataSerializer), value.children)
    }
}
