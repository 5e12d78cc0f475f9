/*
 * Converts SendCNMapInvitationsRequest to and from a four-key object. It has a required role of
 * type SendCNMapRole, optional emails and phones lists of strings, and an optional inviteMessage
 * string. The role and both list serializers come from
 * SendCNMapInvitationsRequest.childSerializers at indexes 0 to 2, so that array and this
 * descriptor must keep one index order. role is always written and must be present on read. The
 * other three keys are written only when non-null, unless the encoder asks for defaults.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.SendCNMapInvitationsRequest
import model.SendCNMapRole

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object SendCNMapInvitationsRequestSerializer : kotlinx.serialization.internal.GeneratedSerializer<SendCNMapInvitationsRequest> {
    /**
     * role is the only element flagged false. This matches the single MissingFieldException in
     * deserialize.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SendCNMapInvitationsRequest", this, 4).apply {
        addElement("role", false)
        addElement("emails", true)
        addElement("phones", true)
        addElement("inviteMessage", true)
    }

    /**
     * Index 0 is returned unwrapped, so role's element descriptor stays non-nullable. Indexes 1 to
     * 3 are wrapped in nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = SendCNMapInvitationsRequest.childSerializers
        return arrayOf(
            childSerializers[0],
            (childSerializers[1] as KSerializer<List<kotlin.String>>).nullable,
            (childSerializers[2] as KSerializer<List<kotlin.String>>).nullable,
            String.serializer().nullable
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SendCNMapInvitationsRequest) {
        val childSerializers = SendCNMapInvitationsRequest.childSerializers
        val _encoder = encoder.beginStructure(descriptor)
        // role is written with no null or default check, since it is non-nullable and required.
        _encoder.encodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<SendCNMapRole>, value.role)
        // Example: emails is ["x"], phones is null, there is no message, and defaults are not
        // encoded. The result has only the role and emails keys. Nothing here requires emails or
        // phones to be present.
        if (_encoder.shouldEncodeElementDefault(descriptor, 1) || value.emails != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<List<kotlin.String>>, value.emails)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 2) || value.phones != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<kotlin.String>>, value.phones)
        }
        if (_encoder.shouldEncodeElementDefault(descriptor, 3) || value.inviteMessage != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.inviteMessage)
        }
        _encoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SendCNMapInvitationsRequest {
        val _decoder = decoder.beginStructure(descriptor)
        val childSerializers = SendCNMapInvitationsRequest.childSerializers
        // The null start value only marks role as not yet seen. The return statement turns a role
        // that is still null into MissingFieldException.
        var role: SendCNMapRole? = null
        var emails: List<kotlin.String>? = null
        var phones: List<kotlin.String>? = null
        var inviteMessage: kotlin.String? = null
        loop@while (true) {
            when (val _index = _decoder.decodeElementIndex(descriptor)) {
                0 -> {
                    // role is decoded through the non-nullable path, matching its unwrapped
                    // serializer in childSerializers. A repeated role key replaces the earlier
                    // value.
                    role = _decoder.decodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<SendCNMapRole>, role)
                }
                1 -> {
                    // emails starts as the previous value, and the local takes whatever the
                    // decoder returns for this key, including an explicit null.
                    emails = _decoder.decodeNullableSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<List<kotlin.String>>, emails)
                }
                2 -> {
                    phones = _decoder.decodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<kotlin.String>>, phones)
                }
                3 -> {
                    inviteMessage = _decoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), inviteMessage)
                }
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(_index)
            }
        }
        // The structure is ended as soon as DECODE_DONE arrives, before the role check, so the
        // whole object is consumed first.
        _decoder.endStructure(descriptor)
        // A missing role throws MissingFieldException. The other three fields stay null when
        // absent.
        return SendCNMapInvitationsRequest(
            role = role ?: throw MissingFieldException("role", descriptor.serialName),
            emails = emails,
            phones = phones,
            inviteMessage = inviteMessage
        )
    }
}
