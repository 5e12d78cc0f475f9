/*
 * Converts SendEmailInvitationsRequest to and from a three-key object. emails is a required list
 * of strings, role is a required SendEmailRole, and inviteMessage is optional. The emails and role
 * serializers come from SendEmailInvitationsRequest.childSerializers at indexes 0 and 1.
 * inviteMessage uses a nullable String serializer built here. serialize always writes emails and
 * role, and writes inviteMessage only when it is non-null or the encoder asks for defaults.
 * deserialize reads keys in any order and then requires the first two.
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
import model.SendEmailInvitationsRequest
import model.SendEmailRole

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object SendEmailInvitationsRequestSerializer : kotlinx.serialization.internal.GeneratedSerializer<SendEmailInvitationsRequest> {
    /**
     * The indexes used below follow this list: 0 emails, 1 role, 2 inviteMessage. Only
     * inviteMessage is flagged optional.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SendEmailInvitationsRequest", this, 3).apply {
        addElement("emails", false)
        addElement("role", false)
        addElement("inviteMessage", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = SendEmailInvitationsRequest.childSerializers
        // The two borrowed serializers are returned as they are, so their elements stay
        // non-nullable. Only index 2 gets a nullable wrapper.
        return arrayOf(childSerializers[0], childSerializers[1], String.serializer().nullable)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SendEmailInvitationsRequest) {
        val childSerializers = SendEmailInvitationsRequest.childSerializers
        val _encoder = encoder.beginStructure(descriptor)
        // emails and role go out with no null or default check. An empty emails list is written as
        // [].
        _encoder.encodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<kotlin.String>>, value.emails)
        _encoder.encodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<SendEmailRole>, value.role)
        // Example: with inviteMessage null under default-skipping encoding, only the emails and
        // role keys are produced. If shouldEncodeElementDefault returns true, inviteMessage is
        // written as an explicit null.
        if (_encoder.shouldEncodeElementDefault(descriptor, 2) || value.inviteMessage != null) {
            _encoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.inviteMessage)
        }
        _encoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SendEmailInvitationsRequest {
        val _decoder = decoder.beginStructure(descriptor)
        val childSerializers = SendEmailInvitationsRequest.childSerializers
        var emails: List<kotlin.String>? = null
        var role: SendEmailRole? = null
        var inviteMessage: kotlin.String? = null
        loop@while (true) {
            when (val _index = _decoder.decodeElementIndex(descriptor)) {
                0 -> {
                    // The earlier list is passed as the previous value, and the local takes
                    // whatever the decoder returns for a repeated key.
                    emails = _decoder.decodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<kotlin.String>>, emails)
                }
                1 -> {
                    role = _decoder.decodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<SendEmailRole>, role)
                }
                2 -> {
                    // An explicit null and an absent key both leave inviteMessage null, and
                    // neither case throws.
                    inviteMessage = _decoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), inviteMessage)
                }
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(_index)
            }
        }
        // The structure is closed before the required checks, so the decoder consumes the whole
        // object even when emails or role turns out to be missing.
        _decoder.endStructure(descriptor)
        // A missing emails or role key throws MissingFieldException. An empty emails list is
        // accepted.
        return SendEmailInvitationsRequest(
            emails = emails ?: throw MissingFieldException("emails", descriptor.serialName),
            role = role ?: throw MissingFieldException("role", descriptor.serialName),
            inviteMessage = inviteMessage
        )
    }
}
