/*
 * Converts SendCNMapInvitations200Response to and from an object with two optional keys,
 * invalidEmails and invalidPhones. Each holds a list of strings or null. Both list serializers
 * come from SendCNMapInvitations200Response.childSerializers at indexes 0 and 1, so that array
 * must keep the same order as this descriptor. An absent key decodes to null, not to an empty
 * list.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.SendCNMapInvitations200Response

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object SendCNMapInvitations200ResponseSerializer : kotlinx.serialization.internal.GeneratedSerializer<SendCNMapInvitations200Response> {
    /**
     * The true flag marks both keys optional. This matches deserialize, which never throws for a
     * missing key.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SendCNMapInvitations200Response", this, 2).apply {
        addElement("invalidEmails", true)
        addElement("invalidPhones", true)
    }

    /**
     * Both borrowed list serializers are wrapped in nullable so their element descriptors allow
     * null. The casts only restate the list-of-string type so that .nullable can be applied.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = SendCNMapInvitations200Response.childSerializers
        return arrayOf(
            (childSerializers[0] as KSerializer<List<kotlin.String>>).nullable,
            (childSerializers[1] as KSerializer<List<kotlin.String>>).nullable
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SendCNMapInvitations200Response) {
        val childSerializers = SendCNMapInvitations200Response.childSerializers
        val _encoder = encoder.beginStructure(descriptor)
        // An empty list is not null, so it is always written, as []. Only a null list can be
        // skipped. Example: with invalidEmails empty, invalidPhones null and defaults not encoded,
        // only the invalidEmails key is produced.
        if (_encoder.shouldEncodeElementDefault(descriptor, 0) || value.invalidEmails != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<kotlin.String>>, value.invalidEmails)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 1) || value.invalidPhones != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<List<kotlin.String>>, value.invalidPhones)
        }
        _encoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SendCNMapInvitations200Response {
        val _decoder = decoder.beginStructure(descriptor)
        val childSerializers = SendCNMapInvitations200Response.childSerializers
        var invalidEmails: List<kotlin.String>? = null
        var invalidPhones: List<kotlin.String>? = null
        loop@while (true) {
            when (val _index = _decoder.decodeElementIndex(descriptor)) {
                0 -> {
                    // The current value is passed as the previous one. A repeated key replaces the
                    // local with the decoder's result.
                    invalidEmails = _decoder.decodeNullableSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<kotlin.String>>, invalidEmails)
                }
                1 -> {
                    invalidPhones = _decoder.decodeNullableSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<List<kotlin.String>>, invalidPhones)
                }
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(_index)
            }
        }
        // The structure is closed once DECODE_DONE is returned, before the response is built from
        // the two locals.
        _decoder.endStructure(descriptor)
        // A missing key and an explicit null both reach the constructor as null, so the result
        // cannot tell them apart.
        return SendCNMapInvitations200Response(
            invalidEmails = invalidEmails,
            invalidPhones = invalidPhones
        )
    }
}
