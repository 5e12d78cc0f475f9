/*
 * Converts RemoveTeammateRequest to and from a two-key object whose keys, fenbevoId and email, are
 * both optional nullable strings. serialize writes a key only when its value is non-null or the
 * encoder asks for default values. deserialize leaves any key it never sees as null. Nothing
 * requires either key, so an empty object {} yields a request with both fields null.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.RemoveTeammateRequest

@OptIn(InternalSerializationApi::class)
object RemoveTeammateRequestSerializer : kotlinx.serialization.internal.GeneratedSerializer<RemoveTeammateRequest> {
    /**
     * The true flag marks both elements optional. This matches deserialize, which has no
     * MissingFieldException path.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.RemoveTeammateRequest", this, 2).apply {
        addElement("fenbevoId", true)
        addElement("email", true)
    }

    /**
     * Both serializers are wrapped in nullable, in descriptor order, so each element descriptor
     * reports a nullable value and a format can accept an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer().nullable, String.serializer().nullable)

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: RemoveTeammateRequest) {
        val _encoder = encoder.beginStructure(descriptor)
        // Example: fenbevoId is "x" and email is null. If shouldEncodeElementDefault returns
        // false, only the fenbevoId key is written. If it returns true, email is also written, as
        // an explicit null.
        if (_encoder.shouldEncodeElementDefault(descriptor, 0) || value.fenbevoId != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.fenbevoId)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 1) || value.email != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.email)
        }
        _encoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): RemoveTeammateRequest {
        val _decoder = decoder.beginStructure(descriptor)
        var fenbevoId: kotlin.String? = null
        var email: kotlin.String? = null
        loop@while (true) {
            when (val _index = _decoder.decodeElementIndex(descriptor)) {
                0 -> {
                    // The current value is passed as the previous one. A repeated key replaces the
                    // local with whatever the decoder returns, including null.
                    fenbevoId = _decoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), fenbevoId)
                }
                1 -> {
                    email = _decoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), email)
                }
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(_index)
            }
        }
        // The structure is ended once DECODE_DONE is seen. Both locals go to the constructor
        // unchanged, whether or not their keys were present.
        _decoder.endStructure(descriptor)
        return RemoveTeammateRequest(
            fenbevoId = fenbevoId,
            email = email
        )
    }
}
