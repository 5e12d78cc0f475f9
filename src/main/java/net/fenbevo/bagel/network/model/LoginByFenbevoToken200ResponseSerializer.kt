/*
 * Converts the successful login response, a structure whose one element is an optional, nullable
 * token string. serialize may write an empty structure and deserialize accepts one; the presence
 * mask passed to the constructor records whether token was seen.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object LoginByFenbevoToken200ResponseSerializer : GeneratedSerializer<LoginByFenbevoToken200Response> {
    /**
     * Element 0 is flagged optional, so the descriptor allows it to be absent, just as the
     * decoding loop does.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.LoginByFenbevoToken200Response", LoginByFenbevoToken200ResponseSerializer, 1).apply {
            addElement("token", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer().nullable)

    override fun serialize(encoder: Encoder, value: LoginByFenbevoToken200Response) {
        val output = encoder.beginStructure(descriptor)
        // When token is null and the encoder skips defaults, nothing is written between
        // beginStructure and endStructure.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.token != null) output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.token)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LoginByFenbevoToken200Response {
        // bit mask of the element indices that were read
        var seenMask = 0
        var token: String? = null
        val input = decoder.beginStructure(descriptor)
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                // Any index other than 0 or DECODE_DONE raises UnknownFieldException.
                0 -> { token = (input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), token)); seenMask = seenMask or 1 }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: input holding a token gives mask 1. An explicit null token also gives mask 1,
        // while a missing token gives mask 0, and both of these leave token null.
        return LoginByFenbevoToken200Response(
            seenMask,
            token,
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
