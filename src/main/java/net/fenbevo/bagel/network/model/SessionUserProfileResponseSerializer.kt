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

/**
 * Serializer for SessionUserProfileResponse. Both elements are optional, so each may be missing
 * from input and is left out on write when null.
 */
@OptIn(InternalSerializationApi::class)
object SessionUserProfileResponseSerializer : GeneratedSerializer<SessionUserProfileResponse> {
    /**
     * Element indices come from the addElement order (profile 0, csrfToken 1). They must match the
     * when branches, childSerializers and the encode calls.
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
     * Same index order as the descriptor. Both are wrapped as nullable because either element may
     * be null on the wire.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        UserProfile.serializer().nullable,
        String.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder): SessionUserProfileResponse {
        val deciderDescriptor = descriptor
        val deciderISD = decoder.beginStructure(descriptor)
        var loopThisWillTerminate = true
        var profile: UserProfile? = null
        var csrfToken: String? = null
        // bit n is set once element n has been read
        var presentBits = 0b0

        while (loopThisWillTerminate) {
            // The loop runs until decodeElementIndex returns -1, which is
            // CompositeDecoder.DECODE_DONE. Any index above 1 throws UnknownFieldException.
            when (val elementIndex = deciderISD.decodeElementIndex(deciderDescriptor)) {
                -1 -> loopThisWillTerminate = false
                0 -> {
                    // The current value is passed as previousValue. A repeated key is read again
                    // into the same variable.
                    profile = deciderISD.decodeNullableSerializableElement(
                        deciderDescriptor,
                        0,
                        UserProfile.serializer(), profile,
                    )
                    presentBits = presentBits or 1
                }
                1 -> {
                    csrfToken = deciderISD.decodeNullableSerializableElement(
                        deciderDescriptor,
                        1,
                        String.serializer(), csrfToken,
                    )
                    presentBits = presentBits or 2
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }

        deciderISD.endStructure(descriptor)

        // Both elements read gives 0b11 = 3. An empty object gives 0 with both fields null.
        return SessionUserProfileResponse(presentBits, profile, csrfToken)
    }

    override fun serialize(encoder: Encoder, value: SessionUserProfileResponse) {
        val encoderDescriptor = descriptor
        val encoderESE = encoder.beginStructure(descriptor)

        // A null element is written only when the format asks for defaults. Otherwise it is
        // omitted from output.
        if (encoderESE.shouldEncodeElementDefault(descriptor, 0) || value.profile != null) {
            encoderESE.encodeNullableSerializableElement(
                encoderDescriptor,
                0,
                UserProfile.serializer(), value.profile,
            )
        }

        if (encoderESE.shouldEncodeElementDefault(descriptor, 1) || value.csrfToken != null) {
            encoderESE.encodeNullableSerializableElement(
                encoderDescriptor,
                1,
                String.serializer(), value.csrfToken,
            )
        }

        encoderESE.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
