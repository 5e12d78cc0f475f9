/*
 * Converts SearchInFolderItem to and from a nine-key object in which every key is optional and
 * nullable. The id fields, name and modifiedTime are strings, size is a Long, and type is a
 * SearchInFolderItemType. The type serializer comes from index 2 of
 * SearchInFolderItem.childSerializers, and childSerializers, serialize and deserialize all use it.
 * serialize walks indexes 0 to 8 in order and skips null values unless the encoder asks for
 * defaults. deserialize fills locals in whatever order keys arrive and passes all nine to the
 * constructor, so absent keys become null and no input is rejected for a missing field.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.SearchInFolderItem
import model.SearchInFolderItemType

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object SearchInFolderItemSerializer : kotlinx.serialization.internal.GeneratedSerializer<SearchInFolderItem> {
    /**
     * The nine addElement calls fix indexes 0 to 8, and each true flag marks its key optional.
     * Adding or reordering a key means changing several things together: the count, this list,
     * childSerializers, the indexes in both methods, and the constructor call.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SearchInFolderItem", this, 9).apply {
        addElement("fileId", true)
        addElement("name", true)
        addElement("type", true)
        addElement("size", true)
        addElement("parentFolderId", true)
        addElement("modifiedTime", true)
        addElement("fenbevoId", true)
        addElement("teamId", true)
        addElement("spaceId", true)
    }

    /**
     * Returns one serializer per descriptor index, each wrapped in nullable, so every element
     * descriptor reports a nullable value. Slot 2 is the only one taken from the model class
     * rather than built here.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = SearchInFolderItem.childSerializers
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            (childSerializers[2] as KSerializer<SearchInFolderItemType>).nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SearchInFolderItem) {
        // The array is read once per call and is indexed only at 2, for type.
        val childSerializers = SearchInFolderItem.childSerializers
        val _encoder = encoder.beginStructure(descriptor)
        // All nine blocks follow one rule. A key is written when its value is non-null, or when
        // shouldEncodeElementDefault returns true, in which case a null is written explicitly.
        // Example: an item with only fileId "f1" and size 42 produces just those two keys when
        // defaults are not encoded.
        if (_encoder.shouldEncodeElementDefault(descriptor, 0) || value.fileId != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.fileId)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 1) || value.name != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.name)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 2) || value.type != null) {
            // The non-null type serializer is passed here, because
            // encodeNullableSerializableElement handles a null value itself.
            _encoder.encodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<SearchInFolderItemType>, value.type)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 3) || value.size != null) {
            // size goes through the Long serializer, so a whole number written as 42 comes back as
            // 42L.
            _encoder.encodeNullableSerializableElement(descriptor, 3, Long.serializer(), value.size)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 4) || value.parentFolderId != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.parentFolderId)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 5) || value.modifiedTime != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.modifiedTime)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 6) || value.fenbevoId != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.fenbevoId)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 7) || value.teamId != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.teamId)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 8) || value.spaceId != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.spaceId)
        }
        // The structure is closed after index 8 whether or not any key was written. An all-null
        // item under default-skipping encoding therefore becomes an empty object.
        _encoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SearchInFolderItem {
        val _decoder = decoder.beginStructure(descriptor)
        val childSerializers = SearchInFolderItem.childSerializers
        var fileId: kotlin.String? = null
        var name: kotlin.String? = null
        var type: SearchInFolderItemType? = null
        var size: kotlin.Long? = null
        var parentFolderId: kotlin.String? = null
        var modifiedTime: kotlin.String? = null
        var fenbevoId: kotlin.String? = null
        var teamId: kotlin.String? = null
        var spaceId: kotlin.String? = null
        loop@while (true) {
            // Keys may arrive in any order, because the index picks the branch, not the position.
            // A repeated key overwrites its local with the decoder's newest result, including an
            // explicit null.
            when (val _index = _decoder.decodeElementIndex(descriptor)) {
                0 -> {
                    fileId = _decoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), fileId)
                }
                1 -> {
                    name = _decoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), name)
                }
                2 -> {
                    // This uses the same borrowed serializer and cast as serialize, so both
                    // directions read and write type identically.
                    type = _decoder.decodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<SearchInFolderItemType>, type)
                }
                3 -> {
                    // Example: the input {"size": 12, "name": null} leaves size as 12L, name as
                    // null, and the other seven locals at their starting null.
                    size = _decoder.decodeNullableSerializableElement(descriptor, 3, Long.serializer(), size)
                }
                4 -> {
                    parentFolderId = _decoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), parentFolderId)
                }
                5 -> {
                    modifiedTime = _decoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), modifiedTime)
                }
                6 -> {
                    fenbevoId = _decoder.decodeNullableSerializableElement(descriptor, 6, String.serializer(), fenbevoId)
                }
                7 -> {
                    teamId = _decoder.decodeNullableSerializableElement(descriptor, 7, String.serializer(), teamId)
                }
                8 -> {
                    spaceId = _decoder.decodeNullableSerializableElement(descriptor, 8, String.serializer(), spaceId)
                }
                // DECODE_DONE is the only way out of the loop. Any index outside 0 to 8 falls to
                // the else branch and throws UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(_index)
            }
        }
        // The structure is ended before the item is built, so the whole object is consumed. No
        // field check follows, so {} gives an item with all nine fields null.
        _decoder.endStructure(descriptor)
        return SearchInFolderItem(
            fileId = fileId,
            name = name,
            type = type,
            size = size,
            parentFolderId = parentFolderId,
            modifiedTime = modifiedTime,
            fenbevoId = fenbevoId,
            teamId = teamId,
            spaceId = spaceId
        )
    }
}
