// The plugin's descriptor and primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import snowdance.InitStaticMapShare

/**
 * Reads and writes InitStaticMapShare.Param as a structure with one required string element,
 * fileId.
 */
@OptIn(InternalSerializationApi::class)
public object `InitStaticMapShare$Param$$serializer` : GeneratedSerializer<InitStaticMapShare.Param> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.InitStaticMapShare.Param",
        this,
        1,
    ).apply {
        // fileId is required and is not nullable in childSerializers. decodeStringElement below
        // reads it as a plain string, with no path for null.
        addElement("fileId", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
    )

    override fun deserialize(decoder: Decoder): InitStaticMapShare.Param {
        val output = decoder.beginStructure(descriptor)
        var fileId: String? = null
        // Bit mask of the elements read from the input.
        var seen = 0
        mainLoop@ while (true) {
            when (val index = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                // With only one element, the mask is set to 1 directly rather than or-ed. An input
                // without fileId leaves the mask at 0 and fileId null.
                0 -> {
                    fileId = output.decodeStringElement(descriptor, index)
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        output.endStructure(descriptor)
        // Both the mask and a possibly null fileId go to the constructor, mask first.
        return InitStaticMapShare.Param(
            seen,
            fileId,
        )
    }

    /**
     * fileId is written on every call with encodeStringElement, which matches the non-null
     * StringSerializer in childSerializers.
     */
    override fun serialize(encoder: Encoder, value: InitStaticMapShare.Param) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(
            descriptor,
            index = 0,
            value.fileId,
        )
        output.endStructure(descriptor)
    }
}
