/*
 * Maps CloudStorageFile to a structure of seven optional elements: five nullable strings (id, name
 * and three time fields held as text), a CloudStorageFileType, and a nested
 * CloudStorageFileExtension. The type's serializer is taken from slot 5 of the class's own
 * childSerializers array, and the extension is handled by that type's serializer. Element i in the
 * descriptor is read by branch i of deserialize and written by the i-th guarded call in serialize,
 * so indexes tie all four members together. Decoding collects values in any arrival order and
 * builds a seven-bit presence mask; encoding skips null elements unless the encoder asks for
 * defaults.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object `CloudStorageFile$$serializer` : GeneratedSerializer<CloudStorageFile> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.CloudStorageFile", this, 7).also {
            it.addElement("id", true)
            it.addElement("name", true)
            it.addElement("updatedTime", true)
            it.addElement("lastModifiedTime", true)
            it.addElement("createdTime", true)
            it.addElement("type", true)
            it.addElement("extension", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only index 5 of the class's array is used here; the string elements use the plain string
        // serializer directly.
        val childSerializers = CloudStorageFile.childSerializers
        val stringSerializer = StringSerializer
        // Order matches the descriptor. The slot-5 cast is unchecked at runtime because of generic
        // erasure, so that slot must hold the CloudStorageFileType serializer.
        return arrayOf(
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            (childSerializers[5] as KSerializer<net.fenbevo.bagel.network.model.CloudStorageFileType>).nullable,
            net.fenbevo.bagel.network.model.`CloudStorageFileExtension$$serializer`.nullable
        )
    }

    override fun deserialize(decoder: Decoder): CloudStorageFile {
        var id: String? = null
        var name: String? = null
        var updatedTime: String? = null
        var lastModifiedTime: String? = null
        var createdTime: String? = null
        var type: net.fenbevo.bagel.network.model.CloudStorageFileType? = null
        var extension: net.fenbevo.bagel.network.model.CloudStorageFileExtension? = null
        var reading = true
        // Bit i marks element i as seen. A payload with only id and type yields 0b1 | 0b100000 =
        // 0b100001 = 33, and one with every element yields 0b1111111 = 127.
        var code2 = 0
        val stringSerializer = StringSerializer
        // Looked up once before the loop and reused by the type branch each time that element
        // appears.
        val childSerializers = CloudStorageFile.childSerializers
        val compositeDecoder = decoder.beginStructure(descriptor)
        do {
            // Indexes arrive in input order, not 0 to 6, and the loop keeps asking until the
            // decoder answers DECODE_DONE.
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> { id = compositeDecoder.decodeNullableSerializableElement(descriptor, 0,
                    stringSerializer, id) as String?
                    code2 = code2 or 0b1 }
                1 -> { name = compositeDecoder.decodeNullableSerializableElement(descriptor, 1,
                    stringSerializer, name) as String?
                    code2 = code2 or 0b10 }
                2 -> { updatedTime = compositeDecoder.decodeNullableSerializableElement(descriptor, 2,
                    stringSerializer, updatedTime) as String?
                    code2 = code2 or 0b100 }
                3 -> { lastModifiedTime = compositeDecoder.decodeNullableSerializableElement(descriptor, 3,
                    stringSerializer, lastModifiedTime) as String?
                    code2 = code2 or 0b1000 }
                4 -> { createdTime = compositeDecoder.decodeNullableSerializableElement(descriptor, 4,
                    stringSerializer, createdTime) as String?
                    code2 = code2 or 0b10000 }
                // The type is decoded through the class-supplied serializer. The previous value is
                // passed in, so a repeated type key is simply read again.
                5 -> { type = compositeDecoder.decodeNullableSerializableElement(descriptor, 5,
                    childSerializers[5] as KSerializer<net.fenbevo.bagel.network.model.CloudStorageFileType>, type) as net.fenbevo.bagel.network.model.CloudStorageFileType?
                    code2 = code2 or 0b100000 }
                // The nested extension is read by its own serializer, which runs its own structure
                // loop and builds its own presence mask.
                6 -> { extension = compositeDecoder.decodeNullableSerializableElement(descriptor, 6,
                    net.fenbevo.bagel.network.model.`CloudStorageFileExtension$$serializer`, extension) as net.fenbevo.bagel.network.model.CloudStorageFileExtension?
                    code2 = code2 or 0b1000000 }
                else -> throw UnknownFieldException(index)
            }
        } while (reading)
        // Closes the structure only after every element the decoder offered has been consumed.
        compositeDecoder.endStructure(descriptor)
        // An absent element and an explicit null both reach the constructor as null and differ
        // only in their bit: a missing id leaves bit 0 clear, while an id given as null sets it.
        return CloudStorageFile(code2, id, name, updatedTime, lastModifiedTime, createdTime, type, extension)
    }

    override fun serialize(encoder: Encoder, value: CloudStorageFile) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        val childSerializers = CloudStorageFile.childSerializers
        // Every element follows the same rule: it is written when non-null, or when the encoder
        // asks for default-valued elements. An all-null file can therefore encode as an empty
        // structure.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.id != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0,
                StringSerializer, value.id)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.name != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1,
                StringSerializer, value.name)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.updatedTime != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2,
                StringSerializer, value.updatedTime)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) ||
            value.lastModifiedTime != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3,
                StringSerializer, value.lastModifiedTime)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.createdTime != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 4,
                StringSerializer, value.createdTime)
        // Encoding the type reuses the same slot-5 serializer as decoding, so both directions
        // agree on its wire form.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.type != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 5,
                childSerializers[5] as KSerializer<net.fenbevo.bagel.network.model.CloudStorageFileType>, value.type)
        // The extension is written last, matching its index 6 in the descriptor.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.extension != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 6,
                net.fenbevo.bagel.network.model.`CloudStorageFileExtension$$serializer`, value.extension)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * The class has no type parameters, so there are no serializers to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
