/*
 * Maps OnTapBlankAreaPoint to a structure of two required integers, x at index 0 and y at index 1.
 * It reads them in any order and writes x and then y.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.KSerializer

public object `OnTapBlankArea$Point$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<OnTapBlankAreaPoint> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.OnTapBlankArea.Point",
            this, 2).apply {
            addElement("x", false)
            addElement("y", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(kotlinx.serialization.internal.IntSerializer,
            kotlinx.serialization.internal.IntSerializer)

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        sl.b1_2.b

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OnTapBlankAreaPoint {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        // Despite the names, o0 holds the seen-fields mask, index holds x and o1 holds y; index2
        // is only a scratch slot for each decoded integer.
        var o0 = 0
        var o1 = 0
        var index = 0
        var flag = true
        var index2: Int
        while (flag) {
            val decodeElementIndex =
                composite.decodeElementIndex(descriptor)
            // Any index the decoder returns other than DECODE_DONE, 0 or 1 throws
            // UnknownFieldException.
            when (decodeElementIndex) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> flag = false
                0 -> {
                    index2 = composite.decodeIntElement(descriptor, 0)
                    o0 = o0 or 1
                    index = index2
                }
                1 -> {
                    index2 = composite.decodeIntElement(descriptor, 1)
                    o0 = o0 or 2
                    o1 = index2
                }
                else -> throw kotlinx.serialization.UnknownFieldException(decodeElementIndex)
            }
        }
        composite.endStructure(descriptor)
        // The arguments go as mask, x, y. Input with only y = 5 gives mask 2, x left at 0 and y 5.
        return OnTapBlankAreaPoint(o0,
                index,
                o1)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: OnTapBlankAreaPoint,
    ) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Both coordinates are written every time, in index order, with no default check.
        composite.encodeIntElement(descriptor, 0, value.x)
        composite.encodeIntElement(descriptor, 1, value.y)
        composite.endStructure(descriptor)
    }
}
