/*
 * Encodes OnTapViewTapEvent as a structure holding a required rect, delegated to
 * ContextMenuViewModel$Rect$$serializer, and an optional, nullable topicInfo, delegated to
 * OnTapView$TopicInfo$$serializer in this package. Decoding takes the two elements in any order
 * and records which arrived in a bitmask that goes to the constructor. Encoding always writes
 * rect, and writes topicInfo only when it is non-null or the format wants defaults. Each nested
 * element is opened and closed by its own serializer inside this structure.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import net.fenbevo.bagel.ui.editor.viewmodel.ContextMenuViewModelRect
import net.fenbevo.bagel.ui.editor.viewmodel.`ContextMenuViewModel$Rect$$serializer`

public object `OnTapView$TapEvent$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<OnTapViewTapEvent> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.OnTapView.TapEvent",
            this, 2).apply {
            addElement("rect", false)
            addElement("topicInfo", true)
        }

    /**
     * The entry for topicInfo is wrapped with nullable so its child descriptor admits null. The
     * decode and encode calls below instead pass the plain serializer to the nullable element
     * methods.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(`ContextMenuViewModel$Rect$$serializer`,
            `OnTapView$TopicInfo$$serializer`.nullable)

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        sl.b1_2.b

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OnTapViewTapEvent {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var `object`: ContextMenuViewModelRect? = null
        var `object2`: OnTapViewTopicInfo? = null
        var flag = true
        var index = 0
        var type: Int

        while (flag) {
            val decodeElementIndex =
                composite.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> {
                    flag = false
                }
                0 -> {
                    type = index or 1
                    // The earlier value goes in as previousValue so a format can merge a repeated
                    // rect.
                    `object` = composite.decodeSerializableElement(
                            descriptor,
                            0,
                            `ContextMenuViewModel$Rect$$serializer`,
                            `object`)
                    index = type
                }
                1 -> {
                    type = index or 2
                    // If topicInfo is absent, bit 2 of index stays clear and object2 stays null.
                    // If it is present as an explicit null, bit 2 is set and object2 is still
                    // null.
                    `object2` = composite.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            `OnTapView$TopicInfo$$serializer`,
                            `object2`)
                    index = type
                }
                else -> throw kotlinx.serialization.UnknownFieldException(decodeElementIndex)
            }
        }
        composite.endStructure(descriptor)
        return OnTapViewTapEvent(index,
                `object`,
                `object2`)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: OnTapViewTapEvent,
    ) {
        val descriptor = descriptor
        val `object` = value.rect
        val topicInfo: OnTapViewTopicInfo? = value.topicInfo
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(descriptor,
                0,
                `ContextMenuViewModel$Rect$$serializer`,
                `object`)
        // A null topicInfo is skipped unless the format requests default-valued elements.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || topicInfo != null) {
            composite.encodeNullableSerializableElement(descriptor,
                    1,
                    `OnTapView$TopicInfo$$serializer`,
                    topicInfo)
        }
        composite.endStructure(descriptor)
    }
}
