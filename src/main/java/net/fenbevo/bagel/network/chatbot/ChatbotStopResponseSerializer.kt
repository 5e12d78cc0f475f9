/*
 * Converts a ChatbotStopResponse to and from kotlinx.serialization formats as a structure with one
 * optional Boolean element, stopped. deserialize sets the mask to 1 once stopped has been read,
 * and passes the mask with the value to the constructor. serialize writes stopped only when it is
 * true, or when the format asks for defaults.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object ChatbotStopResponseSerializer : GeneratedSerializer<ChatbotStopResponse> {
    /**
     * stopped is the single element and it is optional, so an empty object decodes with a mask of
     * 0 and a value of false.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotStopResponse", this, 1).also { d ->
        d.addElement("stopped", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Boolean.serializer())
    }

    override fun deserialize(decoder: Decoder): ChatbotStopResponse {
        // Set to 1 once the only element was read from the input
        var bitMask0 = 0
        val d = decoder.beginStructure(descriptor)
        var v0 = false
        // The loop ends when decodeElementIndex returns -1; any index other than 0 raises
        // UnknownFieldException.
        while (true) {
            when (val elementIndex = d.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> {
                    v0 = d.decodeBooleanElement(descriptor, 0)
                    // With a single element, assigning 1 gives the same mask as OR-ing it in, and
                    // a repeated stopped element simply overwrites v0 with the last value read.
                    bitMask0 = 1
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        d.endStructure(descriptor)
        return ChatbotStopResponse(bitMask0, v0)
    }

    override fun serialize(encoder: Encoder, value: ChatbotStopResponse) {
        val d = encoder.beginStructure(descriptor)
        val shouldEncodeElementDefault = d.shouldEncodeElementDefault(descriptor, 0)
        val stopped = value.stopped
        // A false stopped value is left out unless defaults are requested, so only true is written
        // by default.
        if (shouldEncodeElementDefault || stopped) {
            d.encodeBooleanElement(descriptor, 0, stopped)
        }
        d.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
