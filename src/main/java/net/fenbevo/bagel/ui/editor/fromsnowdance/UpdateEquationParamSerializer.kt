/*
 * Reads and writes UpdateEquation.Param, a structure with one required string element, text.
 * Decoding accepts only index 0 and loops until DECODE_DONE; any other index the decoder reports
 * raises UnknownFieldException. The seen mask is 1 if text appeared and 0 otherwise. It goes to
 * the Param constructor as seen1 together with text, which is null when the element was absent.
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
import messages.UpdateEquation

@OptIn(InternalSerializationApi::class)
public object `UpdateEquation$Param$$serializer` : GeneratedSerializer<UpdateEquation.Param> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateEquation.Param", this, 1).apply {
        addElement("text", false)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    public override fun deserialize(decoder: Decoder): UpdateEquation.Param {
        var index: Int
        val inp: CompositeDecoder = decoder.beginStructure(descriptor)
        var finished = false
        var seen = 0
        var text: String? = null
        while (!finished) {
            index = inp.decodeElementIndex(descriptor)
            if (index != -1) {
                // With a single element, every index except 0 is unknown.
                if (index != 0) {
                    throw UnknownFieldException(index)
                }
                text = inp.decodeStringElement(descriptor, 0)
                seen = seen or 1
            }
            else {
                finished = true
            }
        }
        inp.endStructure(descriptor)
        return UpdateEquation.Param(seen1 = seen, text = text)
    }

    public override fun serialize(encoder: Encoder, value: UpdateEquation.Param) {
        val self: UpdateEquation.Param = value
        val out: CompositeEncoder = encoder.beginStructure(descriptor)
        // text is required, so it is written without the shouldEncodeElementDefault check used for
        // optional elements.
        out.encodeStringElement(descriptor, 0, self.text)
        out.endStructure(descriptor)
    }
}
