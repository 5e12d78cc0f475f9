// The plugin's descriptor and primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import snowdance.MeasureImage

/**
 * Converts MeasureImage.Param to and from two required elements, requestId as a Long and src as a
 * String.
 */
@OptIn(InternalSerializationApi::class)
public object `MeasureImage$Param$$serializer` : GeneratedSerializer<MeasureImage.Param> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.MeasureImage.Param",
        this,
        2,
    ).apply {
        // Index 0 is requestId and index 1 is src. childSerializers, deserialize and serialize all
        // rely on that numbering.
        addElement("requestId", isOptional = false)
        addElement("src", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        LongSerializer,
        StringSerializer,
    )

    override fun deserialize(decoder: Decoder): MeasureImage.Param {
        val output = decoder.beginStructure(descriptor)
        // The Long local defaults to 0L, so the value alone cannot tell a missing requestId from a
        // sent 0. Bit 1 of the mask makes the difference.
        var requestId: Long = 0L
        var src: String? = null
        // Bit mask of the elements read from the input.
        var seen = 0
        // Elements are taken in the order the decoder reports them, so src may come before
        // requestId. An index outside 0 and 1, other than DECODE_DONE, throws
        // UnknownFieldException.
        mainLoop@ while (true) {
            when (val index = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                0 -> {
                    requestId = output.decodeLongElement(descriptor, index)
                    seen = seen or 1
                }
                1 -> {
                    src = output.decodeStringElement(descriptor, index)
                    // With both elements present, the mask is 1 or 2 = 3. With only requestId, it
                    // is 1 and src stays null.
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        output.endStructure(descriptor)
        // The mask is passed first, then requestId and src.
        return MeasureImage.Param(
            seen,
            requestId,
            src,
        )
    }

    /**
     * Every call writes requestId and then src, with no check for defaults.
     */
    override fun serialize(encoder: Encoder, value: MeasureImage.Param) {
        val output = encoder.beginStructure(descriptor)
        output.encodeLongElement(
            descriptor,
            index = 0,
            value.requestId,
        )
        output.encodeStringElement(
            descriptor,
            index = 1,
            value.src,
        )
        output.endStructure(descriptor)
    }
}
