/*
 * Converts NewOnelinerFileRequest to and from kotlinx.serialization formats as three strings:
 * title, parentFolderId and teamId. Every element is marked required, so serialize always writes
 * all three in index order with no default checks. deserialize collects them in whatever order the
 * decoder gives, then passes them to the constructor with a bitmask of those seen.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(InternalSerializationApi::class)
object `NewOnelinerFileRequest$$serializer` : GeneratedSerializer<NewOnelinerFileRequest> {
    override val descriptor: SerialDescriptor = createNewOnelinerFileRequestSerialDescriptor()

    /**
     * There are no shouldEncodeElementDefault checks here: each property is required, so the
     * output always carries all three keys.
     */
    override fun serialize(encoder: Encoder, value: NewOnelinerFileRequest) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement( descriptor, 0, value.title)
        output.encodeStringElement( descriptor, 1, value.parentFolderId)
        output.encodeStringElement( descriptor, 2, value.teamId)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Three plain String serializers in descriptor order; none is nullable, matching the
        // encodeStringElement calls.
        return arrayOf<KSerializer<*>>(StringSerializer, StringSerializer, StringSerializer)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray<KSerializer<*>>()
    }

    override fun deserialize(decoder: Decoder): NewOnelinerFileRequest {
        // Bit n of seen is set when element n was decoded
        var seen = 0
        var local_title: String? = null
        var local_parentFolderId: String? = null
        var local_teamId: String? = null

        val input = decoder.beginStructure(descriptor)
        loopLabel@ while (true){
            val index = input.decodeElementIndex(descriptor)
            when(index) {
                CompositeDecoder.DECODE_DONE -> break@loopLabel
                0-> {
                    local_title = input.decodeStringElement( descriptor, 0)
                    // With all three keys present, seen ends as 1 or 2 or 4 = 7; a payload missing
                    // teamId gives 3 and leaves local_teamId null.
                    seen = seen or 1
                }
                1-> {
                    local_parentFolderId = input.decodeStringElement( descriptor, 1)
                    seen = seen or 2
                }
                2-> {
                    local_teamId = input.decodeStringElement( descriptor, 2)
                    seen = seen or 4
                }
                else -> throw kotlinx.serialization.UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // seen goes first, so the constructor receives the record of which required keys actually
        // arrived.
        return NewOnelinerFileRequest(
            seen,
            local_title,
            local_parentFolderId,
            local_teamId
        )
    }

    private fun createNewOnelinerFileRequestSerialDescriptor(): PluginGeneratedSerialDescriptor {
        // The false flag marks each element required, which is why serialize writes all three
        // unconditionally.
        return PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NewOnelinerFileRequest", this, 3).apply {
            addElement("title", false)
            addElement("parentFolderId", false)
            addElement("teamId", false)
        }
    }

}
