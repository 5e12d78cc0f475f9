/*
 * Converts CreateTeamSpaceRequest as two required elements: a name string and a
 * TeamSpaceVisibility value whose serializer comes from slot 1 of the class's own childSerializers
 * array. The descriptor, childSerializers, deserialize and serialize all refer to the elements by
 * index 0 and 1, so slot 1 of that array must stay the visibility serializer. Decoding collects
 * both elements in any order with a two-bit mask. Encoding writes both every time.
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
import kotlinx.serialization.internal.StringSerializer

object `CreateTeamSpaceRequest$$serializer` : GeneratedSerializer<CreateTeamSpaceRequest> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.CreateTeamSpaceRequest", this, 2).also {
            it.addElement("name", false)
            // Both elements are marked required with false.
            it.addElement("visibility", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only slot 1 is taken from the class array; name uses the plain string serializer.
        val visibilitySerializer = CreateTeamSpaceRequest.childSerializers[1]
        return arrayOf(
            StringSerializer,
            visibilitySerializer
        )
    }

    override fun deserialize(decoder: Decoder): CreateTeamSpaceRequest {
        var name: String? = null
        var visibility: TeamSpaceVisibility? = null
        var reading = true
        // Name alone gives 1, visibility alone gives 2, and both give 3.
        var code2 = 0
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Read once after beginStructure and reused by every visibility element the loop meets.
        val childSerializers = CreateTeamSpaceRequest.childSerializers
        do {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> { name = compositeDecoder.decodeStringElement(descriptor, 0)
                    code2 = code2 or 0b1 }
                // The unchecked cast relies on slot 1 holding the TeamSpaceVisibility serializer.
                // The result is cast to non-null, so a decoded null throws here.
                1 -> { visibility = compositeDecoder.decodeSerializableElement(descriptor, 1,
                        childSerializers[1] as KSerializer<TeamSpaceVisibility>, visibility) as TeamSpaceVisibility
                    code2 = code2 or 0b10 }
                else -> throw UnknownFieldException(index)
            }
        } while (reading)
        compositeDecoder.endStructure(descriptor)
        return CreateTeamSpaceRequest(code2, name, visibility)
    }

    override fun serialize(encoder: Encoder, value: CreateTeamSpaceRequest) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        val childSerializers = CreateTeamSpaceRequest.childSerializers
        compositeEncoder.encodeStringElement(descriptor, 0, value.name)
        // Visibility is written with no default check because the element is required, using the
        // same slot-1 serializer as decoding.
        compositeEncoder.encodeSerializableElement(descriptor, 1,
            childSerializers[1] as KSerializer<TeamSpaceVisibility>, value.visibility)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * The class has no type parameters, so there are no serializers to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
