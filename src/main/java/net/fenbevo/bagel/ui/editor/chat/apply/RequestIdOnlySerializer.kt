/*
 * Converts SnowdanceChatbotBridge.RequestIdOnly, a structure with one required requestId string.
 * serialize writes it with no default check. deserialize throws MissingFieldException, naming
 * requestId and this descriptor's serial name, when the input lacks it. As a result, a decoded
 * instance always carries a requestId taken from the input.
 */
package net.fenbevo.bagel.ui.editor.chat.apply

import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
public object RequestIdOnlySerializer : kotlinx.serialization.internal.GeneratedSerializer<SnowdanceChatbotBridge.RequestIdOnly> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.chat.apply.SnowdanceChatbotBridge.RequestIdOnly") {
            // isOptional = false agrees with serialize writing requestId unconditionally and with
            // deserialize having no fallback value for it.
            element("requestId", String.serializer().descriptor, isOptional = false)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        arrayOf(
            String.serializer(),
        )

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        emptyArray()

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SnowdanceChatbotBridge.RequestIdOnly {
        val dec = decoder.beginStructure(descriptor)
        // Nullable only to detect, after the loop, that the key never arrived. In that case a
        // MissingFieldException is thrown below instead of building the object.
        var requestId: String? = null
        var done = false
        while (!done) {
            when (val idx = dec.decodeElementIndex(descriptor)) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> done = true
                // A repeated requestId key overwrites the earlier value, so the last one read is
                // kept.
                0 -> { requestId = dec.decodeStringElement(descriptor, 0) }
                else -> throw kotlinx.serialization.SerializationException("Unknown element index $idx")
            }
        }
        dec.endStructure(descriptor)
        return SnowdanceChatbotBridge.RequestIdOnly(
            requestId = requestId ?: throw kotlinx.serialization.MissingFieldException("requestId", descriptor.serialName),
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SnowdanceChatbotBridge.RequestIdOnly) {
        val enc = encoder.beginStructure(descriptor)
        // Example: RequestIdOnly("r1") becomes a structure holding just requestId "r1", whatever
        // the encoder's default setting.
        enc.encodeStringElement(descriptor, 0, value.requestId)
        enc.endStructure(descriptor)
    }
}
