/*
 * Converts ContainerStyle to and from a structure with a single element, fillColor, a nullable
 * string at index 0. deserialize reads indices until DECODE_DONE and throws UnknownFieldException
 * on any other index. serialize always writes fillColor, null included, because it makes no
 * default check.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.serializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ContainerStyleSerializer : GeneratedSerializer<ContainerStyle> {
    override val descriptor = buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.ContainerStyle") {
        element("fillColor", serializer<String?>().descriptor)
    }

    /**
     * Holds the serializer for index 0 in descriptor order; it is nullable to match the element.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(serializer<String?>())

    /**
     * No missing-field check follows the loop, so input without fillColor still yields a
     * ContainerStyle whose fill is null.
     */
    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        var fillColor: String? = null
        while (true) {
            when (val i = decodeElementIndex(descriptor)) {
                0 -> fillColor = decodeNullableSerializableElement(descriptor, i, serializer<String>(), fillColor)
                // Any index other than 0, such as CompositeDecoder.UNKNOWN_NAME, falls to the else
                // branch and throws.
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(i)
            }
        }
        ContainerStyle(fillColor)
    }

    override fun serialize(encoder: Encoder, value: ContainerStyle) = encoder.encodeStructure(descriptor) {
        encodeNullableSerializableElement(descriptor, 0, serializer<String>(), value.fillColor)
    }
}
