/*
 * Maps OnPrintPreparedParam to a structure of two required integers, width at index 0 and height
 * at index 1. Deserialize fills them in whatever order the decoder reports them, and serialize
 * always writes width and then height.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.KSerializer

public object `OnPrintPrepared$Param$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<OnPrintPreparedParam> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.OnPrintPrepared.Param",
            this, 2).apply {
            addElement("width", false)
            addElement("height", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(kotlinx.serialization.internal.IntSerializer,
            kotlinx.serialization.internal.IntSerializer)

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        sl.b1_2.b

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OnPrintPreparedParam {
        val descriptor = descriptor
        val composite =
            decoder.beginStructure(descriptor)
        // Despite the names, i carries the seen-fields mask, i2 the width and index the height;
        // index2 only holds the decoded height for a moment.
        var flag = true
        var i = 0
        var i2 = 0
        var index = 0
        var index2: Int
        while (flag) {
            val decodeElementIndex = composite.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> flag = false
                0 -> {
                    i2 = composite.decodeIntElement(descriptor, 0)
                    i = i or 1
                }
                1 -> {
                    index2 = composite.decodeIntElement(descriptor, 1)
                    // Sets bit 2 on the mask through index, moves the result back into i, then
                    // overwrites index with the height. After reading width 800 and then height
                    // 600, i is 3, i2 is 800 and index is 600.
                    index = i or 2
                    i = index
                    index = index2
                }
                else -> throw kotlinx.serialization.UnknownFieldException(decodeElementIndex)
            }
        }
        composite.endStructure(descriptor)
        // The arguments go as mask, width, height, matching what the three variables actually
        // hold.
        return OnPrintPreparedParam(i, i2, index)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: OnPrintPreparedParam,
    ) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeIntElement(descriptor, 0, value.width)
        composite.encodeIntElement(descriptor, 1, value.height)
        composite.endStructure(descriptor)
    }
}
