/*
 * Encodes OnTapViewTopicInfo as a structure of a required string topicId at index 0 and a required
 * infoItemType at index 1. The serializer for infoItemType is not named here: both directions take
 * it from slot 1 of OnTapViewTopicInfo.`$childSerializers`. That array, childSerializers and the
 * descriptor must therefore agree on index 1. OnTapView$TapEvent$$serializer delegates its
 * topicInfo element to this object.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.KSerializer
import net.fenbevo.bagel.ui.editor.viewmodel.InfoItemType

public object `OnTapView$TopicInfo$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<OnTapViewTopicInfo> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.OnTapView.TopicInfo",
            this, 2).apply {
            addElement("topicId", false)
            addElement("infoItemType", false)
        }

    /**
     * Slot 0 of the companion array is not read; topicId uses StringSerializer directly.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(kotlinx.serialization.internal.StringSerializer,
            net.fenbevo.bagel.ui.editor.fromsnowdance.OnTapViewTopicInfo.`$childSerializers`[1])

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        sl.b1_2.b

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OnTapViewTopicInfo {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        val `$childSerializers` = OnTapViewTopicInfo.`$childSerializers`
        var o0: String? = null
        var o1: InfoItemType? = null
        var index = 0
        var flag = true
        while (flag) {
            val decodeElementIndex =
                composite.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> flag = false
                0 -> {
                    o0 = composite.decodeStringElement(descriptor,
                            0)
                    index = index or 1
                }
                1 -> {
                    val index2 = index or 2
                    // The array is typed as KSerializer<*>, so the decoded value has to be cast
                    // back to InfoItemType?. o1 is passed as the previous value and is then
                    // replaced by the result.
                    val obj: InfoItemType? =
                        composite.decodeSerializableElement(descriptor,
                                1,
                                `$childSerializers`[1],
                                o1) as InfoItemType?
                    index = index2
                    o1 = obj
                }
                else -> throw kotlinx.serialization.UnknownFieldException(decodeElementIndex)
            }
        }
        composite.endStructure(descriptor)
        // Bit 1 marks topicId and bit 2 marks infoItemType, so both present gives 3. A missing
        // infoItemType leaves o1 null.
        return OnTapViewTopicInfo(index,
                o0,
                o1)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: OnTapViewTopicInfo,
    ) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        val `$childSerializers` = OnTapViewTopicInfo.`$childSerializers`
        composite.encodeStringElement(descriptor, 0, value.topicId)
        // This uses the same slot-1 serializer that deserialize reads with, so both directions
        // share one encoding for infoItemType.
        composite.encodeSerializableElement(descriptor,
                1,
                `$childSerializers`[1],
                value.infoItemType)
        composite.endStructure(descriptor)
    }
}
