// The plugin's descriptor is internal to kotlinx.serialization.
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
import snowdance.InitSnowbird

/**
 * Converts InitSnowbird.Snowbird to and from three optional, nullable list elements named marker,
 * sticker and illustration.
 */
@OptIn(InternalSerializationApi::class)
public object `InitSnowbird$Snowbird$$serializer` : GeneratedSerializer<InitSnowbird.Snowbird> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.InitSnowbird.Snowbird",
        this,
        3,
    ).apply {
        // The indices follow this order, 0 for marker through 2 for illustration. They must match
        // the positions in childSerializers and in both methods below.
        addElement("marker", isOptional = true)
        addElement("sticker", isOptional = true)
        addElement("illustration", isOptional = true)
    }

    /**
     * Entries are taken by position from the Snowbird.childSerializers array and wrapped with
     * nullable, so each element may hold null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = InitSnowbird.Snowbird.childSerializers
        return arrayOf(
            childSerializers[0].nullable,
            childSerializers[1].nullable,
            childSerializers[2].nullable,
        )
    }

    /**
     * The loop accepts indices in any order and stops on DECODE_DONE. Any other index that is not
     * 0, 1 or 2 throws UnknownFieldException before endStructure is reached.
     */
    override fun deserialize(decoder: Decoder): InitSnowbird.Snowbird {
        val output = decoder.beginStructure(descriptor)
        val childSerializers = InitSnowbird.Snowbird.childSerializers
        var marker: List<*>? = null
        // Bit mask of the elements read from the input.
        var seen = 0
        var sticker: List<*>? = null
        var illustration: List<*>? = null
        mainLoop@ while (true) {
            when (val index = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                0 -> {
                    marker = output.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        childSerializers[0],
                        marker,
                    ) as List<*>?
                    seen = seen or 1
                }
                // Bit 2 records sticker. A payload with marker and sticker but no illustration
                // yields 1 or 2 = 3.
                1 -> {
                    sticker = output.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        childSerializers[1],
                        sticker,
                    ) as List<*>?
                    seen = seen or 2
                }
                // Because the serializer array is untyped, each result is cast to List<*>?. The
                // current local is handed in as the previous value.
                2 -> {
                    illustration = output.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        childSerializers[2],
                        illustration,
                    ) as List<*>?
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        output.endStructure(descriptor)
        // The arguments go in the order marker, sticker, mask, illustration, which matches the
        // constructor rather than the index order.
        return InitSnowbird.Snowbird(
            marker,
            sticker,
            seen,
            illustration,
        )
    }

    /**
     * A null list is skipped unless shouldEncodeElementDefault returns true for its index. A
     * non-null list is written whatever the encoder reports.
     */
    override fun serialize(encoder: Encoder, value: InitSnowbird.Snowbird) {
        val output = encoder.beginStructure(descriptor)
        val childSerializers = InitSnowbird.Snowbird.childSerializers
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.marker != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                index = 0,
                childSerializers[0],
                value.marker,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.sticker != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                index = 1,
                childSerializers[1],
                value.sticker,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.illustration != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                index = 2,
                childSerializers[2],
                value.illustration,
            )
        }
        output.endStructure(descriptor)
    }
}
