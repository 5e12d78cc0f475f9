/*
 * Reads and writes LottieAsset.Unsupported as a structure with no elements. Serializing emits only
 * the opening and closing of the structure. Deserializing accepts input only when the decoder
 * reports no element at all, and then returns a new instance.
 */
package io.github.alexzhirkevich.compottie.internal.assets

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object `LottieAsset$Unsupported$$serializer` : GeneratedSerializer<LottieAsset.Unsupported> {
    /**
     * The element count of 0 means no index is valid for this descriptor.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.assets.LottieAsset.Unsupported", this, 0)

    override fun childSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    override fun serialize(encoder: Encoder, `value`: LottieAsset.Unsupported) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): LottieAsset.Unsupported {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        // Only one index is read instead of looping. With zero elements, the first index must be
        // DECODE_DONE, and any other value throws UnknownFieldException before endStructure is
        // called.
        val index = input.decodeElementIndex(desc)

        if (index == CompositeDecoder.DECODE_DONE) {
            input.endStructure(desc)
            // A new instance is created on each decode, since there are no fields to carry over.
            return LottieAsset.Unsupported()
        } else {
            throw UnknownFieldException(index)
        }
    }
}
