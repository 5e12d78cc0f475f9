/*
 * Reads and writes FileReader200Response as a structure whose one nullable content string sits at
 * index 0. deserialize leaves content null when the key is absent or explicitly null. serialize
 * skips content when it is null, unless the format asks for default values.
 */
@file:OptIn(InternalSerializationApi::class)

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.KSerializer

/**
 * Serializer for [FileReader200Response] with a single optional, nullable content element.
 */
public object FileReader200ResponseSerializer : GeneratedSerializer<FileReader200Response> {
    /**
     * content is element 0 in every method below.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.fenbevo.bagel.network.model.FileReader200Response") {
            element<String?>("content", isOptional = true)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        
        return arrayOf(
            String.serializer().nullable,
        )
    }

    override fun deserialize(decoder: Decoder): FileReader200Response = decoder.decodeStructure(descriptor) {
        var content: String? = null

        loop@while(true) {
            when (val index = decodeElementIndex(descriptor)) { 
                0 -> {
                    // If content appears more than once, the last value wins.
                    content = decodeNullableSerializableElement(descriptor, 0, String.serializer(), content)
                }
                // Any other index, such as UNKNOWN_NAME, raises UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(index)
            }
        }

        FileReader200Response(
            content = content,
        )
    }

    override fun serialize(encoder: Encoder, value: FileReader200Response) = encoder.encodeStructure(descriptor) {
        // Example: with content = null and Json encodeDefaults off, the output is an empty object.
        // Decoding that object gives content = null again.
        if (shouldEncodeElementDefault(descriptor, 0) || value.content != null) {
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.content)
        }
    }
}
