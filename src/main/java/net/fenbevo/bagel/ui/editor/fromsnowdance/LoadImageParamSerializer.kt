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
import snowdance.LoadImage

/**
 * Maps LoadImage.Param to two required elements: a Long requestId at index 0 and a String src at
 * index 1.
 */
@OptIn(InternalSerializationApi::class)
public object `LoadImage$Param$$serializer` : GeneratedSerializer<LoadImage.Param> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.LoadImage.Param",
        this,
        2,
    ).apply {
        addElement("requestId", isOptional = false)
        addElement("src", isOptional = false)
    }

    /**
     * The order here, LongSerializer then StringSerializer, has to line up with the addElement
     * order in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        LongSerializer,
        StringSerializer,
    )

    /**
     * Indices may arrive in any order. Any index other than 0, 1 or DECODE_DONE throws
     * UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): LoadImage.Param {
        val output = decoder.beginStructure(descriptor)
        // requestId is a primitive, so it starts at 0L rather than null. When the input has no
        // requestId, that 0 reaches the constructor with bit 1 clear.
        var requestId: Long = 0L
        var src: String? = null
        // Bit mask of the elements read from the input.
        var seen = 0
        mainLoop@ while (true) {
            when (val index = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                // The bits are 1 for requestId and 2 for src. An input with only src gives a mask
                // of 2, with requestId at 0 and src set.
                0 -> {
                    requestId = output.decodeLongElement(descriptor, index)
                    seen = seen or 1
                }
                1 -> {
                    src = output.decodeStringElement(descriptor, index)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        output.endStructure(descriptor)
        // The constructor takes the mask, then requestId, then src.
        return LoadImage.Param(
            seen,
            requestId,
            src,
        )
    }

    /**
     * Both elements are written unconditionally, requestId first, in index order.
     */
    override fun serialize(encoder: Encoder, value: LoadImage.Param) {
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
