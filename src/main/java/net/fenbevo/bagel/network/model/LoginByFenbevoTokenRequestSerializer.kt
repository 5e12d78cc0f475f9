/*
 * Encodes and decodes the login request as a one-element structure keyed fenbevoToken. serialize
 * always writes the token as a plain string, and deserialize reads it back the same way before
 * handing the mask and the value to the constructor, in that order.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Maps the request carrying fenbevoToken, its single required element.
 */
@OptIn(InternalSerializationApi::class)
object LoginByFenbevoTokenRequestSerializer : GeneratedSerializer<LoginByFenbevoTokenRequest> {
    /**
     * The false flag marks fenbevoToken as required in the descriptor, unlike the optional token
     * in the login response.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.LoginByFenbevoTokenRequest", LoginByFenbevoTokenRequestSerializer, 1).apply {
            addElement("fenbevoToken", false)
        }

    /**
     * One non-nullable entry, matching the required string element at index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer())

    override fun serialize(encoder: Encoder, value: LoginByFenbevoTokenRequest) {
        val output = encoder.beginStructure(descriptor)
        // There is no null or default check here: encodeStringElement runs for every value because
        // it takes a non-null String.
        output.encodeStringElement(descriptor, 0, value.fenbevoToken)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LoginByFenbevoTokenRequest {
        // bit mask of the element indices that were read
        var seenMask = 0
        var fenbevoToken: String? = null
        // beginStructure must come before the loop and endStructure must follow DECODE_DONE, so
        // the decoder opens and closes the structure in order.
        val input = decoder.beginStructure(descriptor)
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                // The mask is 1 when fenbevoToken was read. When the input lacks it, the mask is 0
                // and fenbevoToken reaches the constructor as null.
                0 -> { fenbevoToken = (input.decodeStringElement(descriptor, 0)); seenMask = seenMask or 1 }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return LoginByFenbevoTokenRequest(
            seenMask,
            fenbevoToken,
        )
    }

    /**
     * Returns no serializers, since the request type takes no type arguments.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
