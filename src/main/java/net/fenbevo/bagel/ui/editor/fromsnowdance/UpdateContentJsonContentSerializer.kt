/*
 * Converts UpdateContentJson.Content to and from any kotlinx.serialization format through a
 * five-element descriptor: content and sheets are required, while rootTitle, rootTitleUnedited and
 * topicCount are optional. Decoding reads elements in whatever order the decoder yields them and
 * records each one as a bit in a mask, which goes to the Content constructor as seen1. Encoding
 * always writes content and sheets. It writes each optional element only when the format asks for
 * defaults or the value differs from the one the skip test treats as its default. Both directions
 * take the sheets serializer from the shared Content.fieldSerializers array.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import messages.UpdateContentJson

@OptIn(InternalSerializationApi::class)
public object `UpdateContentJson$Content$$serializer` : GeneratedSerializer<UpdateContentJson.Content> {
    /**
     * Element order fixes the indices 0 to 4 that childSerializers, deserialize and serialize use.
     * The second addElement argument marks an element optional, so reordering or renaming here
     * changes the wire shape.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateContentJson.Content", this, 5).apply {
        addElement("content", false)
        addElement("sheets", false)
        addElement("rootTitle", true)
        addElement("rootTitleUnedited", true)
        addElement("topicCount", true)
    }

    public override fun childSerializers(): Array<KSerializer<*>> {
        val serializers: Array<KSerializer<*>> = UpdateContentJson.Content.fieldSerializers
        // Positions must line up with the descriptor indices. Slot 1 comes from
        // Content.fieldSerializers rather than a builtin, and rootTitle is the only nullable
        // child.
        return arrayOf(String.serializer(), serializers[1], String.serializer().nullable, Boolean.serializer(), Int.serializer())
    }

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    public override fun deserialize(decoder: Decoder): UpdateContentJson.Content {
        var index: Int
        val serializers = UpdateContentJson.Content.fieldSerializers
        val inp: CompositeDecoder = decoder.beginStructure(descriptor)
        var finished = false
        // Bit i is set when element i is read. For example, an input with only content and sheets
        // leaves seen = 1 or 2 = 3.
        var seen = 0
        var rootTitleUnedited = false
        var topicCount = 0
        var content: String? = null
        var sheets: List<String>? = null
        var rootTitle: String? = null
        while (!finished) {
            // -1 is CompositeDecoder.DECODE_DONE, which ends the loop; any index above 4 is
            // rejected with UnknownFieldException.
            index = inp.decodeElementIndex(descriptor)
            if (index != -1) {
                when (index) {
                    0 -> {
                        content = inp.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        // The previous sheets value is handed to the decoder, so a format that
                        // meets the key twice may merge into it.
                        sheets = inp.decodeSerializableElement(descriptor, 1, serializers[1], sheets) as List<String>
                        seen = seen or 2
                    }
                    2 -> {
                        rootTitle = inp.decodeNullableSerializableElement(descriptor, 2, String.serializer(), rootTitle) as String?
                        seen = seen or 4
                    }
                    3 -> {
                        rootTitleUnedited = inp.decodeBooleanElement(descriptor, 3)
                        seen = seen or 8
                    }
                    4 -> {
                        topicCount = inp.decodeIntElement(descriptor, 4)
                        seen = seen or 16
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            else {
                finished = true
            }
        }
        inp.endStructure(descriptor)
        // Elements never read keep their starting values here (null, false, 0), and seen1 records
        // which ones were actually present.
        return UpdateContentJson.Content(seen1 = seen, content = content, sheets = sheets, rootTitle = rootTitle, rootTitleUnedited = rootTitleUnedited, topicCount = topicCount)
    }

    public override fun serialize(encoder: Encoder, value: UpdateContentJson.Content) {
        val self: UpdateContentJson.Content = value
        val out: CompositeEncoder = encoder.beginStructure(descriptor)
        val serializers = UpdateContentJson.Content.fieldSerializers
        out.encodeStringElement(descriptor, 0, self.content)
        // The cast lets a KSerializer<*> from the shared array accept the List value.
        out.encodeSerializableElement(descriptor, 1, serializers[1] as KSerializer<Any?>, self.sheets)
        // An optional element is skipped when rootTitle is null, rootTitleUnedited is true or
        // topicCount is 0, unless shouldEncodeElementDefault returns true for that index.
        if (out.shouldEncodeElementDefault(descriptor, 2) || self.rootTitle != null) {
            out.encodeNullableSerializableElement(descriptor, 2, String.serializer(), self.rootTitle)
        }
        if (out.shouldEncodeElementDefault(descriptor, 3) || !self.rootTitleUnedited) {
            out.encodeBooleanElement(descriptor, 3, self.rootTitleUnedited)
        }
        if (out.shouldEncodeElementDefault(descriptor, 4) || self.topicCount != 0) {
            out.encodeIntElement(descriptor, 4, self.topicCount)
        }
        out.endStructure(descriptor)
    }
}
