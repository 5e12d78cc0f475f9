/*
 * Reads and writes CreateTeamRequest as a structure holding one required string element, name.
 * Deserialization loops over the element indexes the decoder reports, stores name and sets bit 0
 * of a presence mask. It then closes the structure and passes the mask and the value to the
 * constructor. Serialization writes name unconditionally between beginStructure and endStructure.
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

object `CreateTeamRequest$$serializer` : GeneratedSerializer<CreateTeamRequest> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.CreateTeamRequest", this, 1).also {
            // false marks name as required in the descriptor.
            it.addElement("name", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer
    )

    override fun deserialize(decoder: Decoder): CreateTeamRequest {
        var name: String? = null
        var reading = true
        // Becomes 1 when name is read. It stays 0 for an empty structure, in which case name
        // reaches the constructor as null.
        var code2 = 0
        val compositeDecoder = decoder.beginStructure(descriptor)
        do {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> reading = false
                // A repeated name key is read again and the last value is kept; the bit is set
                // once either way.
                0 -> { name = compositeDecoder.decodeStringElement(descriptor, 0); code2 = code2 or 0b1 }
                else -> throw UnknownFieldException(index)
            }
        } while (reading)
        compositeDecoder.endStructure(descriptor)
        return CreateTeamRequest(code2, name)
    }

    override fun serialize(encoder: Encoder, value: CreateTeamRequest) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Written without a default check because the element is required.
        compositeEncoder.encodeStringElement(descriptor, 0, value.name)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * The class has no type parameters, so there are no serializers to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
