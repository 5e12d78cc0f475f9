/*
 * Turns OnPreparedGotoPitchParam into a structure of two required strings, sheet at element index
 * 0 and topic at index 1, and back, for any kotlinx.serialization format. The descriptor fixes the
 * names and indices. Deserialize accepts the elements in any order and records which ones arrived.
 * Serialize always writes both in index order between beginStructure and endStructure.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.KSerializer

public object `OnPreparedGotoPitch$Param$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<OnPreparedGotoPitchParam> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.OnPreparedGotoPitch.Param",
            this, 2).apply {
            addElement("sheet", false)
            addElement("topic", false)
        }

    /**
     * The order must match the addElement indices in the descriptor: element 0 is sheet, element 1
     * is topic.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            kotlinx.serialization.internal.StringSerializer,
            kotlinx.serialization.internal.StringSerializer)

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        sl.b1_2.b

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OnPreparedGotoPitchParam {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        var i: Int

        var o0: String? = null
        var o1: String? = null
        // Runs until DECODE_DONE. Bit 1 of index marks sheet and bit 2 marks topic, so input
        // holding only topic leaves index at 2 and o0 null, and both reach the constructor
        // unchanged. A repeated key replaces the earlier string without changing the mask.
        while (flag) {
            val decodeElementIndex =
                composite.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> flag = false
                0 -> {
                    i = index or 1
                    o0 = composite.decodeStringElement(descriptor, 0)
                    index = i
                }
                1 -> {
                    i = index or 2
                    o1 = composite.decodeStringElement(descriptor, 1)
                    index = i
                }
                else -> throw kotlinx.serialization.UnknownFieldException(decodeElementIndex)
            }
        }
        composite.endStructure(descriptor)
        return OnPreparedGotoPitchParam(index, o0, o1)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: OnPreparedGotoPitchParam,
    ) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.sheet)
        composite.encodeStringElement(descriptor, 1, value.topic)
        composite.endStructure(descriptor)
    }
}
