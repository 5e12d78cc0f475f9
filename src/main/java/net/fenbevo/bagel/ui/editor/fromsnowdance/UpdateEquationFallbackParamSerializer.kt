/*
 * Reads and writes UpdateEquationFallback.Param as a two-element structure, text and fallbackPNG,
 * both required strings. Decoding loops over element indices until the decoder reports it is done,
 * stores each string and sets its bit in seen. It then builds Param with that mask as seen1.
 * Encoding writes both strings in index order with no default check, since neither element is
 * optional.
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
import messages.UpdateEquationFallback

@OptIn(InternalSerializationApi::class)
public object `UpdateEquationFallback$Param$$serializer` : GeneratedSerializer<UpdateEquationFallback.Param> {
    /**
     * Indices 0 (text) and 1 (fallbackPNG) set here are the ones childSerializers and both decode
     * and encode paths rely on.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateEquationFallback.Param", this, 2).apply {
        addElement("text", false)
        addElement("fallbackPNG", false)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    public override fun deserialize(decoder: Decoder): UpdateEquationFallback.Param {
        var index: Int
        val inp: CompositeDecoder = decoder.beginStructure(descriptor)
        var finished = false
        // Bit 1 marks text and bit 2 marks fallbackPNG. An input carrying only text ends with seen
        // = 1 and fallbackPNG still null.
        var seen = 0
        var text: String? = null
        var fallbackPNG: String? = null
        while (!finished) {
            // -1 (DECODE_DONE) ends the loop, and any index other than 0 or 1 raises
            // UnknownFieldException.
            index = inp.decodeElementIndex(descriptor)
            if (index != -1) {
                when (index) {
                    0 -> {
                        text = inp.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        fallbackPNG = inp.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            else {
                finished = true
            }
        }
        inp.endStructure(descriptor)
        return UpdateEquationFallback.Param(seen1 = seen, text = text, fallbackPNG = fallbackPNG)
    }

    public override fun serialize(encoder: Encoder, value: UpdateEquationFallback.Param) {
        val self: UpdateEquationFallback.Param = value
        val out: CompositeEncoder = encoder.beginStructure(descriptor)
        // Both elements are required, so they are written unconditionally and in descriptor order.
        out.encodeStringElement(descriptor, 0, self.text)
        out.encodeStringElement(descriptor, 1, self.fallbackPNG)
        out.endStructure(descriptor)
    }
}
