/*
 * Converts CloudStorageFileExtension to and from any kotlinx.serialization format as a structure
 * of two optional elements: name, a string, and data, a FenbeVoSharingFileMetadata. The descriptor
 * fixes the element names and their indexes 0 and 1. Both deserialize and serialize address
 * elements only by those indexes, so the descriptor and the two methods must stay in step.
 * Decoding accepts elements in whatever order the decoder yields them and records each one it sees
 * in a bit mask that goes to the constructor. Encoding writes an element only when it is non-null
 * or when the encoder asks for default-valued elements.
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

object `CloudStorageFileExtension$$serializer` : GeneratedSerializer<CloudStorageFileExtension> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.CloudStorageFileExtension",
            this, 2).also {
            // The second argument true marks each element optional in the descriptor, so formats
            // that consult it do not demand the name or data key.
            it.addElement("name", true)
            it.addElement("data", true)
        }

    /**
     * Order must match the descriptor. Element 1 is handled by the FenbeVoSharingFileMetadata
     * serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer.nullable,
        net.fenbevo.bagel.network.model.`FenbeVoSharingFileMetadata$$serializer`.nullable
    )

    override fun deserialize(decoder: Decoder): CloudStorageFileExtension {
        var name: String? = null
        var data: net.fenbevo.bagel.network.model.FenbeVoSharingFileMetadata? = null
        var reading = true
        // Bit i is set when element i is read. An input with only name gives 0b01 = 1, both keys
        // give 0b11 = 3, and an empty structure leaves 0, with both values still null.
        var code2 = 0
        val stringSerializer = StringSerializer
        val compositeDecoder = decoder.beginStructure(descriptor)
        do {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> reading = false
                // The current name is passed as the previous value, so a repeated key is decoded
                // again and overwrites the earlier result; OR-ing the same bit twice changes
                // nothing.
                0 -> { name = compositeDecoder.decodeNullableSerializableElement(descriptor, 0,
                    stringSerializer, name) as String?
                    code2 = code2 or 0b1 }
                1 -> { data = compositeDecoder.decodeNullableSerializableElement(descriptor, 1,
                    net.fenbevo.bagel.network.model.`FenbeVoSharingFileMetadata$$serializer`, data) as
                        net.fenbevo.bagel.network.model.FenbeVoSharingFileMetadata?
                    code2 = code2 or 0b10 }
                else -> throw UnknownFieldException(index)
            }
        } while (reading)
        // endStructure closes what beginStructure opened; it has to run after DECODE_DONE ends the
        // loop and before the object is built.
        compositeDecoder.endStructure(descriptor)
        return CloudStorageFileExtension(code2, name, data)
    }

    override fun serialize(encoder: Encoder, value: CloudStorageFileExtension) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // A null name is left out unless the encoder asks for elements at their default, in which
        // case it is written as null; a non-null name is always written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.name != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0,
                StringSerializer, value.name)
        // Same rule for data: the nested metadata goes through its own serializer only when
        // present or when defaults are requested.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.data != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1,
                net.fenbevo.bagel.network.model.`FenbeVoSharingFileMetadata$$serializer`, value.data)
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
