/*
 * Converts OnlineCollaborator to and from kotlinx.serialization formats using five string
 * elements, all optional. The descriptor fixes element names and indices, and childSerializers
 * gives one string serializer per index in the same order. serialize and deserialize address
 * elements by those same indices, so all three must change together. serialize skips any element
 * still equal to the empty string unless the format asks for defaults. deserialize reads elements
 * in whatever order the input gives them and records each one in a bitmask passed to the
 * constructor.
 */
package net.fenbevo.bagel.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException

import kotlinx.serialization.descriptors.SerialDescriptor

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import model.OnlineCollaborator

@OptIn(InternalSerializationApi::class)
object `OnlineCollaborator$$serializer` : GeneratedSerializer<OnlineCollaborator> {
    /**
     * The third argument is the element count and must match the number of addElement calls; true
     * marks each element optional, so input may leave any of them out.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.model.OnlineCollaborator", this, 5).apply {
            addElement("name", true)
        
            addElement("fenbevoId", true)
        
            addElement("avatarUrl", true)
        
            addElement("email", true)
        
            addElement("color", true)
        
    }

    /**
     * Entry i here serializes element i of the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        return arrayOf<KSerializer<*>>(
        stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer
        )
    }

    override fun serialize(encoder: Encoder, value: OnlineCollaborator) {
        val color = value.color
        val email = value.email
        val avatarUrl = value.avatarUrl
        val fenbevoId = value.fenbevoId
        val name = value.name
        val descriptor = `OnlineCollaborator$$serializer`.descriptor
        val composite = encoder.beginStructure(descriptor)
        // Example: with name "" and a format that does not encode defaults, element 0 is not
        // written at all, while a non-empty name is always written.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || name != "") composite.encodeStringElement(descriptor, 0, name)
        if (composite.shouldEncodeElementDefault(descriptor, 1) || fenbevoId != "") composite.encodeStringElement(descriptor, 1, fenbevoId)
        if (composite.shouldEncodeElementDefault(descriptor, 2) || avatarUrl != "") composite.encodeStringElement(descriptor, 2, avatarUrl)
        if (composite.shouldEncodeElementDefault(descriptor, 3) || email != "") composite.encodeStringElement(descriptor, 3, email)
        if (composite.shouldEncodeElementDefault(descriptor, 4) || color != "") composite.encodeStringElement(descriptor, 4, color)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): OnlineCollaborator {
        val descriptor = `OnlineCollaborator$$serializer`.descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        // Bit i is set when element i is read, so input holding only name and color gives 0b10001,
        // that is 17.
        var bitmask = 0b0
        var name: String? = null
        var fenbevoId: String? = null
        var avatarUrl: String? = null
        var email: String? = null
        var color: String? = null
        var flag = true
        while (flag) {
            // -1 signals the end of the structure, and any index beyond 4 raises
            // UnknownFieldException. A repeated element overwrites the earlier value and sets the
            // same bit again.
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { flag = false }
                0 -> {
                    name = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b1
                }
                1 -> {
                    fenbevoId = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b10
                }
                2 -> {
                    avatarUrl = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b100
                }
                3 -> {
                    email = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b1000
                }
                4 -> {
                    color = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b10000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return OnlineCollaborator(bitmask, name, fenbevoId, avatarUrl, email, color)
    }
}
