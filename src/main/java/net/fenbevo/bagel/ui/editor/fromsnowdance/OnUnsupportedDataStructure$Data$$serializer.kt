/*
 * Encodes OnUnsupportedDataStructureData as a structure with one required string,
 * dataStructureVersion, at index 0, and decodes it back. Serialize always writes that element.
 * Deserialize records its presence in a one-bit mask that goes to the constructor along with the
 * value.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.KSerializer

public object `OnUnsupportedDataStructure$Data$$serializer` :
    kotlinx.serialization.internal.GeneratedSerializer<OnUnsupportedDataStructureData> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.OnUnsupportedDataStructure.Data",
            this, 1).apply {
            addElement("dataStructureVersion", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(kotlinx.serialization.internal.StringSerializer)

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        sl.b1_2.b

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OnUnsupportedDataStructureData {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var o0: String? = null
        var index = 0
        var flag = true
        while (flag) {
            val decodeElementIndex =
                composite.decodeElementIndex(descriptor)
            // Any index other than 0 or DECODE_DONE throws UnknownFieldException.
            when (decodeElementIndex) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> flag = false
                0 -> {
                    o0 = composite.decodeStringElement(descriptor, 0)
                    // With a single element, assigning 1 sets the same bit that index or 1 would.
                    // A repeated key keeps the mask at 1 and keeps the last string.
                    index = 1
                }
                else -> throw kotlinx.serialization.UnknownFieldException(decodeElementIndex)
            }
        }
        composite.endStructure(descriptor)
        // Empty input gives mask 0 and a null o0; a present element gives mask 1 and its string.
        return OnUnsupportedDataStructureData(index, o0)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: OnUnsupportedDataStructureData,
    ) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor,
                0,
                value.dataStructureVersion)
        composite.endStructure(descriptor)
    }
}
