/*
 * Converts a PaywallResponse, made of an Int code, a String msg and a nested PaywallData, to and
 * from a structured format, handing the data element to `PaywallData$$serializer`. code is the
 * only required element and is always written. msg and data fall back to an empty string and a new
 * PaywallData when absent, and are omitted when equal to those defaults unless the format asks for
 * defaults.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import models.PaywallData
import models.PaywallResponse

object `PaywallResponse$$serializer` : GeneratedSerializer<PaywallResponse> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.PaywallResponse", this, 3).apply {
            addElement("code", false)
            addElement("msg", true)
            addElement("data", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(),
            String.serializer(),
            `PaywallData$$serializer`,
        )
    }

    override fun deserialize(decoder: Decoder): PaywallResponse {
        // code starts at 0 and nothing checks it after the loop, so input lacking code yields 0.
        var code = 0
        var msg = ""
        // A new PaywallData serves as the default for data and must match the one compared against
        // in serialize.
        var data = PaywallData()
        val dec = decoder.beginStructure(descriptor)
        loop@ while (true) {
            when (val i = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> code = dec.decodeIntElement(descriptor, 0)
                1 -> msg  = dec.decodeStringElement(descriptor, 1)
                2 -> data = dec.decodeSerializableElement(descriptor, 2, `PaywallData$$serializer`, data)
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(descriptor)
        return PaywallResponse(
            code = code,
            msg = msg,
            data = data,
        )
    }

    override fun serialize(encoder: Encoder, value: PaywallResponse) {
        val enc = encoder.beginStructure(descriptor)
        enc.encodeIntElement(descriptor, 0, value.code)
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.msg != "") enc.encodeStringElement(descriptor, 1, value.msg)
        // This relies on PaywallData equality, so a data value that equals a new PaywallData() is
        // skipped under default settings.
        if (enc.shouldEncodeElementDefault(descriptor, 2) || value.data != PaywallData()) enc.encodeSerializableElement(
            descriptor, 2, `PaywallData$$serializer`, value.data
        )
        enc.endStructure(descriptor)
    }
}
