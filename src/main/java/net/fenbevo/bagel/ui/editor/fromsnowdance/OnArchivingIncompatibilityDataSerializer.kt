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
import snowdance.OnArchivingIncompatibility

/**
 * Maps OnArchivingIncompatibility.Data to a structure with one optional element, reason, which is
 * a nullable string.
 */
@OptIn(InternalSerializationApi::class)
public object `OnArchivingIncompatibility$Data$$serializer` : GeneratedSerializer<OnArchivingIncompatibility.Data> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.OnArchivingIncompatibility.Data",
        this,
        1,
    ).apply {
        // As the only element, reason is index 0, which childSerializers, deserialize and
        // serialize all use.
        addElement("reason", isOptional = true)
    }

    /**
     * StringSerializer is wrapped with nullable, so the element's descriptor allows null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer.nullable,
    )

    override fun deserialize(decoder: Decoder): OnArchivingIncompatibility.Data {
        val output = decoder.beginStructure(descriptor)
        var reason: String? = null
        // Bit mask of the elements read from the input.
        var seen = 0
        mainLoop@ while (true) {
            when (val index = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                // The plain StringSerializer is passed because the decoder handles null itself. A
                // missing reason and a null reason both leave reason null, and only the mask, set
                // to 1 here, shows that the key was read.
                0 -> {
                    reason = output.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        StringSerializer,
                        reason,
                    )
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        output.endStructure(descriptor)
        // The constructor gets the mask before reason. For an empty structure, these are 0 and
        // null.
        return OnArchivingIncompatibility.Data(
            seen,
            reason,
        )
    }

    override fun serialize(encoder: Encoder, value: OnArchivingIncompatibility.Data) {
        val output = encoder.beginStructure(descriptor)
        // A null reason is written only if shouldEncodeElementDefault returns true for index 0,
        // and a non-null reason is always written. With a format that skips defaults, a null
        // reason yields an empty structure.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.reason != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                index = 0,
                StringSerializer,
                value.reason,
            )
        }
        output.endStructure(descriptor)
    }
}
