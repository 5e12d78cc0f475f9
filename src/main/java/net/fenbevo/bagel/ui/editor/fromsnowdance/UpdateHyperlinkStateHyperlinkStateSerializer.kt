/*
 * Wraps a single optional, nullable Hyperlink under the element name data and hands its contents
 * to the Hyperlink serializer object. Decoding loops until DECODE_DONE and rejects any index
 * except 0. It sets bit 1 of seen when data is read, even if the input holds an explicit null.
 * Encoding omits data entirely when it is null, unless the format asks for default values.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import messages.UpdateHyperlinkState

@OptIn(InternalSerializationApi::class)
public object `UpdateHyperlinkState$HyperlinkState$$serializer` : GeneratedSerializer<UpdateHyperlinkState.HyperlinkState> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateHyperlinkState.HyperlinkState", this, 1).apply {
        addElement("data", true)
    }

    /**
     * The child serializer is the Hyperlink serializer object made nullable, matching the nullable
     * decode and encode calls below.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(`UpdateHyperlinkState$Hyperlink$$serializer`.nullable)

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    public override fun deserialize(decoder: Decoder): UpdateHyperlinkState.HyperlinkState {
        var index: Int
        val inp: CompositeDecoder = decoder.beginStructure(descriptor)
        var finished = false
        var seen = 0
        var data: UpdateHyperlinkState.Hyperlink? = null
        while (!finished) {
            index = inp.decodeElementIndex(descriptor)
            if (index != -1) {
                if (index != 0) {
                    throw UnknownFieldException(index)
                }
                // The earlier data value is passed so a format that repeats the key may merge into
                // it.
                data = inp.decodeNullableSerializableElement(descriptor, 0, `UpdateHyperlinkState$Hyperlink$$serializer`, data) as UpdateHyperlinkState.Hyperlink?
                seen = seen or 1
            }
            else {
                finished = true
            }
        }
        inp.endStructure(descriptor)
        // If data never appears, seen stays 0 and data null, whereas an explicit null in the input
        // gives seen = 1 with data null.
        return UpdateHyperlinkState.HyperlinkState(seen1 = seen, data = data)
    }

    public override fun serialize(encoder: Encoder, value: UpdateHyperlinkState.HyperlinkState) {
        val self: UpdateHyperlinkState.HyperlinkState = value
        val out: CompositeEncoder = encoder.beginStructure(descriptor)
        // With shouldEncodeElementDefault false and data null, the structure is written with no
        // elements.
        if (out.shouldEncodeElementDefault(descriptor, 0) || self.data != null) {
            out.encodeNullableSerializableElement(descriptor, 0, `UpdateHyperlinkState$Hyperlink$$serializer`, self.data)
        }
        out.endStructure(descriptor)
    }
}
