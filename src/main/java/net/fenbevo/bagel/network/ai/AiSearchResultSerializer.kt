/*
 * Converts AiSearchResult to and from a structured format as two required elements, an Int index
 * and a String url. deserialize reads them in whatever order the decoder reports and passes a bit
 * mask of the indexes read to the constructor. serialize always writes both, index first.
 */
package net.fenbevo.bagel.network.ai

import ai.AiSearchResult
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
object `AiSearchResult$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<AiSearchResult> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.AiSearchResult", this, 2).also {
            // Index 0 is index and index 1 is url; the childSerializers entries must follow the
            // same order.
            it.addElement("index", false)
            it.addElement("url", false)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        Int.serializer(),
        String.serializer()
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): AiSearchResult {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        // This starts at 0 because an Int local cannot be null. A missing index still reaches the
        // constructor as 0, but with bit 0 of the mask clear.
        var result_index = 0
        var result_url: kotlin.String? = null
        // one bit per element that was read
        var bitField0_ = 0
        var bi = decoder.decodeElementIndex(descriptor)
        while (bi != -1) {
            when (bi) {
                0 -> {
                    result_index = decoder.decodeIntElement(descriptor, 0)
                    bitField0_ = bitField0_ or 0b1
                }
                1 -> {
                    result_url = decoder.decodeStringElement(descriptor, 1)
                    bitField0_ = bitField0_ or 0b10
                }
                else -> throw kotlinx.serialization.UnknownFieldException(bi)
            }
            bi = decoder.decodeElementIndex(descriptor)
        }
        decoder.endStructure(descriptor)
        // Reading both gives mask 0b11, or 3; url alone gives 0b10 with result_index still 0.
        return AiSearchResult(bitField0_, result_index, result_url)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: AiSearchResult) {
        val output = encoder.beginStructure(descriptor)
        val this_index: kotlin.Int = value.index
        output.encodeIntElement(descriptor, 0, this_index)
        val this_url: kotlin.String = value.url
        output.encodeStringElement(descriptor, 1, this_url)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = super.typeParametersSerializers()
}
