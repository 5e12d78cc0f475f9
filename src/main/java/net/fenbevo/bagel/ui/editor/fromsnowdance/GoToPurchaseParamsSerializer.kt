// The plugin's descriptor and primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import snowdance.GoToPurchase

/**
 * Converts GoToPurchase.Params to and from a structure with one element, "source", which is a
 * nullable string.
 */
@OptIn(InternalSerializationApi::class)
public object `GoToPurchase$Params$$serializer` : GeneratedSerializer<GoToPurchase.Params> {
    /**
     * The serial name is a fixed string and is not taken from the class's package. The count 1
     * must equal the number of addElement calls. Passing this ties the descriptor to
     * childSerializers below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.GoToPurchase.Params",
        this,
        1,
    ).apply {
        // Index 0 is marked required even though its value may be null, so a key that carries null
        // and a key that is absent are different inputs.
        addElement("source", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer.nullable,
    )

    override fun deserialize(decoder: Decoder): GoToPurchase.Params {
        val output = decoder.beginStructure(descriptor)
        var source: String? = null
        // Bit mask of the elements read from the input.
        var seen = 0
        mainLoop@ while (true) {
            when (val index = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                // A missing key and a key that carries null both leave source as null. Only the
                // mask, set to 1 here, records that the key was read. If the key repeats, it is
                // read again and the later value replaces the earlier one.
                0 -> {
                    source = output.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        StringSerializer,
                        source,
                    )
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        output.endStructure(descriptor)
        // The constructor takes the mask first, then the value.
        return GoToPurchase.Params(
            seen,
            source,
        )
    }

    /**
     * source is written on every call, even when null, because index 0 is not optional and no
     * shouldEncodeElementDefault check guards it.
     */
    override fun serialize(encoder: Encoder, value: GoToPurchase.Params) {
        val output = encoder.beginStructure(descriptor)
        output.encodeNullableSerializableElement(
            descriptor,
            index = 0,
            StringSerializer,
            value.source,
        )
        output.endStructure(descriptor)
    }
}
