/*
 * Encodes OnPropertyChangedOnPropertyChangedEvent as a structure with one optional, nullable
 * element named data, whose contents are delegated to tl.p_2.a. Decoding leaves data null when the
 * element is absent. Encoding may leave the element out when data is null.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable

public object `OnPropertyChanged$OnPropertyChangedEvent$$serializer` :
    kotlinx.serialization.internal.GeneratedSerializer<OnPropertyChangedOnPropertyChangedEvent> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.OnPropertyChanged.OnPropertyChangedEvent",
            this, 1).apply {
            addElement("data", true)
        }

    /**
     * The nullable wrapper lets the element descriptor admit a null value for data.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(tl.p_2.a.nullable)

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        sl.b1_2.b

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OnPropertyChangedOnPropertyChangedEvent {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var `object`: tl.n_2? = null
        var index = 0
        var flag = true
        var i: Int

        while (flag) {
            val decodeElementIndex =
                composite.decodeElementIndex(descriptor)

            when (decodeElementIndex) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> {
                    flag = false
                }
                0 -> {
                    i = index or 1
                    // The previous value is passed so a format can merge a repeated element. Bit 1
                    // of index records that data was present, even when its decoded value is null.
                    `object` = composite.decodeNullableSerializableElement(
                            descriptor,
                            0,
                            tl.p_2.a,
                            `object`)
                    index = i
                }
                else -> throw kotlinx.serialization.UnknownFieldException(decodeElementIndex)
            }
        }
        composite.endStructure(descriptor)
        // With empty input, index is 0 and object is null.
        return OnPropertyChangedOnPropertyChangedEvent(index, `object`)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: OnPropertyChangedOnPropertyChangedEvent,
    ) {
        val data: tl.n_2? = value.data
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // A null data is skipped unless the format asks for default-valued elements, while a
        // non-null value is always written. For a format that omits defaults, an event with null
        // data becomes an empty structure that decodes back to null.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || data != null) {
            composite.encodeNullableSerializableElement(descriptor,
                    0,
                    tl.p_2.a,
                    data)
        }
        composite.endStructure(descriptor)
    }
}
