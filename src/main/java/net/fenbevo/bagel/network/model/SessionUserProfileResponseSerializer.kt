/*
 * Converts a SessionUserProfileResponse to and from a structure with two elements, "profile" and
 * "csrfToken", both marked optional and both nullable. The descriptor fixes the element names and
 * indices, and childSerializers supplies the matching value serializers in the same order.
 * deserialize reads elements in whatever order the decoder yields them and records which ones
 * appeared. serialize writes each element only when it is non-null or the format asks for
 * defaults. Both methods open the structure with beginStructure and close it with endStructure on
 * the same descriptor.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(InternalSerializationApi::class)
object SessionUserProfileResponseSerializer : GeneratedSerializer<SessionUserProfileResponse> {
    /**
     * The second addElement argument marks the element optional, so input may leave out either key
     * without the decoder rejecting it.
     */
    override val descriptor: SerialDescriptor = object : PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.network.model.SessionUserProfileResponse", SessionUserProfileResponseSerializer, 2
    ) {
        init {
            addElement("profile", true)
            addElement("csrfToken", true)
        }
    }

    /**
     * The descriptor above looks up element descriptors here, so position n must hold the
     * serializer for element n. Both entries are wrapped as nullable so an explicit null in the
     * input is accepted.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        UserProfile.serializer().nullable,
        String.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder): SessionUserProfileResponse {
        val composite = decoder.beginStructure(descriptor)
        var reading = true
        var profile: UserProfile? = null
        var csrfToken: String? = null
        // bit n is set once element n has been read
        var presentBits = 0b0

        // Keeps reading until decodeElementIndex returns -1, which is
        // CompositeDecoder.DECODE_DONE. Any index outside 0..1 throws UnknownFieldException.
        while (reading) {
            when (val elementIndex = composite.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    // The current value is passed as the previous value, so if the key appears
                    // twice the earlier result is handed to the serializer.
                    profile = composite.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        UserProfile.serializer(), profile,
                    )
                    presentBits = presentBits or 1
                }
                1 -> {
                    csrfToken = composite.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(), csrfToken,
                    )
                    presentBits = presentBits or 2
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }

        composite.endStructure(descriptor)

        // An absent element stays null with its bit clear. For example, input with only
        // "csrfToken" gives presentBits 0b10 = 2, and the constructor receives that mask together
        // with both values.
        return SessionUserProfileResponse(presentBits, profile, csrfToken)
    }

    override fun serialize(encoder: Encoder, value: SessionUserProfileResponse) {
        val composite = encoder.beginStructure(descriptor)

        // A null profile is left out of the output unless the format asks to encode defaults; a
        // non-null profile is always written.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.profile != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                0,
                UserProfile.serializer(), value.profile,
            )
        }

        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.csrfToken != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                1,
                String.serializer(), value.csrfToken,
            )
        }

        composite.endStructure(descriptor)
    }

    /**
     * Empty because the serialized type takes no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
