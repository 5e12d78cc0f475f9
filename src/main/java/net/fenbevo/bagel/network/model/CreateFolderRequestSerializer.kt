/*
 * Reads and writes CreateFolderRequest as two elements: a required folderName string and an
 * optional, nullable parentFolderId. The file annotations opt in to the library's internal and
 * experimental APIs, which the serializer interface and descriptor class belong to, and suppress
 * visibility errors for those members. Decoding gathers elements in any order with a two-bit
 * presence mask. Encoding always writes folderName, and writes parentFolderId only when it is set
 * or when defaults are requested.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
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

object `CreateFolderRequest$$serializer` : GeneratedSerializer<CreateFolderRequest> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.CreateFolderRequest", this, 2).also {
            // false marks folderName as required, unlike parentFolderId, which is optional.
            it.addElement("folderName", false)
            it.addElement("parentFolderId", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer.nullable
    )

    override fun deserialize(decoder: Decoder): CreateFolderRequest {
        // Nullable so that an input lacking folderName can still finish the loop; it then reaches
        // the constructor as null with bit 0 clear.
        var folderName: String? = null
        var parentFolderId: String? = null
        var reading = true
        var code2 = 0
        val stringSerializer = StringSerializer
        val compositeDecoder = decoder.beginStructure(descriptor)
        do {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> reading = false
                // decodeStringElement reads a plain non-null string, so this element has no null
                // form on input.
                0 -> { folderName = compositeDecoder.decodeStringElement(descriptor, 0);
                    code2 = code2 or 0b1 }
                // parentFolderId may be absent, explicitly null or a string; only the last two set
                // bit 1.
                1 -> { parentFolderId = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, stringSerializer, parentFolderId) as String?
                    code2 = code2 or 0b10 }
                else -> throw UnknownFieldException(index)
            }
        } while (reading)
        compositeDecoder.endStructure(descriptor)
        // With only parentFolderId present, code2 is 0b10 = 2 and folderName is null; with both
        // keys present, code2 is 3.
        return CreateFolderRequest(code2, folderName, parentFolderId)
    }

    override fun serialize(encoder: Encoder, value: CreateFolderRequest) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Written unconditionally: a required element is never skipped, whatever the encoder's
        // default settings.
        compositeEncoder.encodeStringElement(descriptor, 0, value.folderName)
        // A null parent is omitted unless defaults are requested, in which case it is written as
        // null.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.parentFolderId != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.parentFolderId)
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
