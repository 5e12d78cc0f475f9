/*
 * Converts CreateTeamResponse as a structure with one required element, metadata, delegated to the
 * serializer that TeamMetadata.serializer() returns. Decoding loops until the decoder reports the
 * end and records metadata's presence in bit 0 of a mask. It then passes the mask and the value to
 * the constructor. Encoding writes metadata every time, matching its required status in the
 * descriptor.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object `CreateTeamResponse$$serializer` : GeneratedSerializer<CreateTeamResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.CreateTeamResponse", this, 1).also {
            // false marks metadata as required.
            it.addElement("metadata", false)
        }

    /**
     * TeamMetadata.serializer() is looked up again in deserialize and serialize rather than kept
     * in a field.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        TeamMetadata.serializer()
    )

    override fun deserialize(decoder: Decoder): CreateTeamResponse {
        // Remains null, with code2 at 0, when the input has no metadata element.
        var metadata: net.fenbevo.bagel.network.model.TeamMetadata? = null
        var reading = true
        var code2 = 0
        val compositeDecoder = decoder.beginStructure(descriptor)
        do {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> reading = false
                // The cast to non-null TeamMetadata makes a decoded null throw here instead of
                // reaching the constructor.
                0 -> { metadata = compositeDecoder.decodeSerializableElement(descriptor, 0,
                    TeamMetadata.serializer(), metadata) as
                        net.fenbevo.bagel.network.model.TeamMetadata
                    code2 = code2 or 0b1 }
                else -> throw UnknownFieldException(index)
            }
        } while (reading)
        compositeDecoder.endStructure(descriptor)
        return CreateTeamResponse(code2, metadata)
    }

    override fun serialize(encoder: Encoder, value: CreateTeamResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Written with no default check because the element is required.
        compositeEncoder.encodeSerializableElement(descriptor, 0,
            TeamMetadata.serializer(), value.metadata)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * The class has no type parameters, so there are no serializers to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
