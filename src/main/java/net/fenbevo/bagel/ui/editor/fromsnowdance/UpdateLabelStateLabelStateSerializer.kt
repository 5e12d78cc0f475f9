/*
 * Converts UpdateLabelState.LabelState, whose three elements topicIds, labels and shouldAutoSort
 * are all optional. The element named labels fills the labelsText property, and topicIds uses the
 * serializer at position 0 of LabelState.fieldSerializers. Decoding routes indices through nested
 * checks and collects presence bits in seen for the constructor. Encoding writes each element only
 * when the format asks for defaults or the value differs from its skip value: an empty list, an
 * empty labelsText or false.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import messages.UpdateLabelState

@OptIn(InternalSerializationApi::class)
public object `UpdateLabelState$LabelState$$serializer` : GeneratedSerializer<UpdateLabelState.LabelState> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateLabelState.LabelState", this, 3).apply {
        addElement("topicIds", true)
        // The wire name is labels, while the property it fills is labelsText.
        addElement("labels", true)
        addElement("shouldAutoSort", true)
    }

    /**
     * Order matches the descriptor indices: the topicIds list serializer first, then String for
     * labels, then Boolean for shouldAutoSort.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(UpdateLabelState.LabelState.fieldSerializers[0], String.serializer(), Boolean.serializer())

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    public override fun deserialize(decoder: Decoder): UpdateLabelState.LabelState {
        var index: Int
        val serializers = UpdateLabelState.LabelState.fieldSerializers
        val inp: CompositeDecoder = decoder.beginStructure(descriptor)
        var finished = false
        var seen = 0
        var topicIds: List<String>? = null
        var labelsText: String? = null
        var shouldAutoSort = false
        while (!finished) {
            index = inp.decodeElementIndex(descriptor)
            if (index != -1) {
                // The nested checks send 0 to topicIds, 1 to labels and 2 to shouldAutoSort; any
                // other index throws.
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            throw UnknownFieldException(index)
                        }
                        shouldAutoSort = inp.decodeBooleanElement(descriptor, 2)
                        seen = seen or 4
                    }
                    else {
                        labelsText = inp.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                }
                else {
                    // The prior list is passed in so a format that meets topicIds twice may merge
                    // into it.
                    topicIds = inp.decodeSerializableElement(descriptor, 0, serializers[0], topicIds) as List<String>
                    seen = seen or 1
                }
            }
            else {
                finished = true
            }
        }
        inp.endStructure(descriptor)
        // Absent elements keep null, null and false here. For example, an input holding only
        // shouldAutoSort gives seen = 4.
        return UpdateLabelState.LabelState(seen1 = seen, labelsText = labelsText, topicIds = topicIds, shouldAutoSort = shouldAutoSort)
    }

    public override fun serialize(encoder: Encoder, value: UpdateLabelState.LabelState) {
        val self: UpdateLabelState.LabelState = value
        val out: CompositeEncoder = encoder.beginStructure(descriptor)
        val serializers = UpdateLabelState.LabelState.fieldSerializers
        // Lists are compared by equality, so a non-empty topicIds is written and an empty one is
        // skipped unless defaults are requested.
        if (out.shouldEncodeElementDefault(descriptor, 0) || self.topicIds != emptyList<String>()) {
            out.encodeSerializableElement(descriptor, 0, serializers[0] as KSerializer<Any?>, self.topicIds)
        }
        if (out.shouldEncodeElementDefault(descriptor, 1) || self.labelsText != "") {
            out.encodeStringElement(descriptor, 1, self.labelsText)
        }
        if (out.shouldEncodeElementDefault(descriptor, 2) || self.shouldAutoSort) {
            out.encodeBooleanElement(descriptor, 2, self.shouldAutoSort)
        }
        out.endStructure(descriptor)
    }
}
