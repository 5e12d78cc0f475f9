/*
 * Encodes and decodes JsMessage by hand as a structure of three elements. The descriptor fixes the
 * element indices as 0 name, 1 param and 2 token. Both serialize and deserialize address elements
 * by these indices, so they must stay in step with the descriptor and with childSerializers.
 * Decoding accepts the elements in whatever order the format supplies them and records which ones
 * it has seen before it builds the message.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.ui.webview.jsbridge

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializer for [JsMessage].
 *
 * Fields:
 *  - `name`: required string.
 *  - `param`: required string.
 *  - `token`: optional nullable string, written only when set or when defaults are encoded.
 */
@OptIn(InternalSerializationApi::class)
object JsMessageSerializer : GeneratedSerializer<JsMessage> {
    /**
     * The 3 is the element count and must match the number of addElement calls.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.webview.jsbridge.JsMessage", this, 3).apply {
            addElement("name", isOptional = false)
            addElement("param", isOptional = false)
            addElement("token", isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        // The order matches the descriptor indices, and only token is nullable.
        return arrayOf(stringSerializer, stringSerializer, stringSerializer.nullable)
    }

    override fun serialize(encoder: Encoder, value: JsMessage) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.name)
            encodeStringElement(descriptor, 1, value.param)
            // A null token is skipped unless the format encodes defaults, so a JSON message with
            // no token simply leaves out the key.
            if (shouldEncodeElementDefault(descriptor, 2) || value.token != null) encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.token)
        }
    }

    override fun deserialize(decoder: Decoder): JsMessage =
        decoder.decodeStructure(descriptor) {
            var name: String? = null
            var param: String? = null
            var token: String? = null
            // Bit flags: 1 is name, 2 is param, 4 is token. For input with name and token but no
            // param, seen is 5, and 5 and 3 gives 1, so decoding throws the missing field error.
            var seen = 0
            var done = false
            while (!done) {
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> done = true
                    0 -> {
                        name = decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        param = decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        // If the token key appears again, it is decoded again and the later value
                        // is kept.
                        token = decodeNullableSerializableElement(
                            descriptor, 2, String.serializer(), token,
                        )
                        seen = seen or 4
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            // `name` and `param` are required.
            if ((seen and 3) != 3) throwMissingFieldException(seen, 3, descriptor)
            // The !! cannot fail here, because the bit check above proved that both values were
            // decoded.
            JsMessage(name = name!!, param = param!!, token = token)
        }
}
