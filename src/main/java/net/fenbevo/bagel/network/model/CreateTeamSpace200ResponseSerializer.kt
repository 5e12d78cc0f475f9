/*
 * Handles CreateTeamSpace200Response, a structure with one optional, nullable element, metadata,
 * read and written by the TeamSpaceMetadata serializer. The create-folder and create-team
 * responses in this package require their element, but here it may be absent or null. Decoding
 * therefore uses the nullable element call, and encoding may omit the element. The presence bit
 * tells the constructor whether the key appeared at all, separately from its value.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object `CreateTeamSpace200Response$$serializer` : GeneratedSerializer<CreateTeamSpace200Response> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.CreateTeamSpace200Response", this, 1).also {
            // true marks metadata as optional in the descriptor.
            it.addElement("metadata", true)
        }

    /**
     * Wrapped in nullable so the child serializer accepts an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        net.fenbevo.bagel.network.model.`TeamSpaceMetadata$$serializer`.nullable
    )

    override fun deserialize(decoder: Decoder): CreateTeamSpace200Response {
        var metadata: net.fenbevo.bagel.network.model.TeamSpaceMetadata? = null
        var reading = true
        // There are three outcomes: an absent key gives null with mask 0, an explicit null gives
        // null with mask 1, and an object gives a value with mask 1.
        var code2 = 0
        val compositeDecoder = decoder.beginStructure(descriptor)
        do {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> reading = false
                // Passing the current metadata as the previous value lets a repeated key be
                // decoded again, and the result replaces the earlier one.
                0 -> { metadata = compositeDecoder.decodeNullableSerializableElement(descriptor, 0,
                    net.fenbevo.bagel.network.model.`TeamSpaceMetadata$$serializer`, metadata) as
                        net.fenbevo.bagel.network.model.TeamSpaceMetadata?
                    code2 = code2 or 0b1 }
                else -> throw UnknownFieldException(index)
            }
        } while (reading)
        compositeDecoder.endStructure(descriptor)
        return CreateTeamSpace200Response(code2, metadata)
    }

    override fun serialize(encoder: Encoder, value: CreateTeamSpace200Response) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // A null metadata is left out unless the encoder requests default-valued elements; in that
        // case it is written as null.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.metadata != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0,
                net.fenbevo.bagel.network.model.`TeamSpaceMetadata$$serializer`, value.metadata)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * The class has no type parameters, so there are no serializers to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
