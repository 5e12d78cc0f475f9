/*
 * Converts the Official group source to and from an object whose single required element is a
 * groupId string, under the serial name official. Decoding loops over the element indices the
 * decoder reports and builds an Official once the structure ends. Encoding writes the one string
 * back at index 0.
 */
package net.fenbevo.bagel.ui.editor.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import templates.TemplateGroupSource.Official

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object TemplateGroupSourceOfficialSerializer : GeneratedSerializer<Official> {
    override val descriptor : SerialDescriptor  =
        buildClassSerialDescriptor("official",) {
            element<String>("groupId",)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    /**
     * If the groupId key never appears, the local stays null and the elvis at the end throws
     * MissingFieldException naming groupId and official.
     */
    override fun deserialize(decoder: Decoder): Official {
        var groupId: String? = null
        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> groupId = decodeStringElement(descriptor, 0)
                    // Any other index would mean the descriptor gained an element this loop does
                    // not read, so decoding fails with SerializationException.
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
        }
        return Official(groupId ?: throw MissingFieldException("groupId", descriptor.serialName))
    }

    override fun serialize(encoder: Encoder, value: Official) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.groupId)
        }
    }
}
