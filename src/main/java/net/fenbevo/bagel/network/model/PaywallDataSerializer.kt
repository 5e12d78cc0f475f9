/*
 * Converts a PaywallData, made of a region string and a list of PaywallItem, to and from a
 * structured format, handing each list entry to `PaywallItem$$serializer`. Both elements are
 * optional. Input without them yields an empty region and an empty list, and output omits them
 * when they hold those values unless the format asks for defaults.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import models.PaywallData
import models.PaywallItem

object `PaywallData$$serializer` : GeneratedSerializer<PaywallData> {

    /**
     * One list serializer is shared by childSerializers, deserialize and serialize, so all three
     * handle element 1 the same way.
     */
    private val listSerializer = ListSerializer(`PaywallItem$$serializer`)

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.PaywallData", this, 2).apply {
            addElement("region", true)
            addElement("paywalls", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            listSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): PaywallData {
        var region = ""
        var paywalls = emptyList<PaywallItem>()
        val dec = decoder.beginStructure(descriptor)
        loop@ while (true) {
            when (val i = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> region = dec.decodeStringElement(descriptor, 0)
                // The current list is passed as the previous value; when the key is absent,
                // paywalls stays the empty default.
                1 -> paywalls = dec.decodeSerializableElement(descriptor, 1, listSerializer, paywalls)
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(descriptor)
        return PaywallData(
            region = region,
            paywalls = paywalls,
        )
    }

    override fun serialize(encoder: Encoder, value: PaywallData) {
        val enc = encoder.beginStructure(descriptor)
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.region != "") enc.encodeStringElement(descriptor, 0, value.region)
        // List equality decides here, so any non-empty list is written and an empty one is skipped
        // unless defaults are requested.
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.paywalls != emptyList<PaywallItem>()) enc.encodeSerializableElement(
            descriptor, 1, listSerializer, value.paywalls
        )
        enc.endStructure(descriptor)
    }
}
