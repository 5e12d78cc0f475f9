/*
 * Converts a PaywallItem to and from a structured format through ten indexed elements, all
 * optional. Seven String elements default to an empty string, userType and displayMode default to
 * null, and purchaseOptions is a String-to-String map that defaults to empty. deserialize starts
 * from these defaults and overwrites whichever elements the decoder reports, so an empty input
 * object yields an item with every default. serialize leaves out each element still equal to its
 * default unless the format asks for defaults, so the defaults in the two methods must stay in
 * step.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import models.PaywallItem

object `PaywallItem$$serializer` : GeneratedSerializer<PaywallItem> {

    /**
     * Shared by childSerializers, deserialize and serialize for element 9, so the map is handled
     * the same way in all three.
     */
    private val purchaseOptionsSerializer = MapSerializer(
        String.serializer(),
        String.serializer()
    )

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.PaywallItem", this, 10).apply {
            // Every element is marked optional, so no key is required on input.
            addElement("id", true)
            addElement("startTime", true)
            addElement("endTime", true)
            addElement("type", true)
            addElement("webZipUrl", true)
            addElement("zipMd5", true)
            addElement("lastModified", true)
            addElement("userType", true)
            addElement("displayMode", true)
            addElement("purchaseOptions", true)
        }

    /**
     * Indexes 7 and 8 are nullable because userType and displayMode may carry an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringCls = String.serializer()
        return arrayOf(
            stringCls,
            stringCls,
            stringCls,
            stringCls,
            stringCls,
            stringCls,
            stringCls,
            stringCls.nullable,
            stringCls.nullable,
            purchaseOptionsSerializer,
        )
    }

    /**
     * Locals start at the defaults, and since no element is required, no presence check runs after
     * the loop.
     */
    override fun deserialize(decoder: Decoder): PaywallItem {
        var id = ""
        var startTime = ""
        var endTime = ""
        var type = ""
        var webZipUrl = ""
        var zipMd5 = ""
        var lastModified = ""
        var userType: String? = null
        var displayMode: String? = null
        var purchaseOptions = emptyMap<String, String>()
        val dec = decoder.beginStructure(descriptor)
        loop@ while (true) {
            when (val i = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> id              = dec.decodeStringElement(descriptor, 0)
                1 -> startTime       = dec.decodeStringElement(descriptor, 1)
                2 -> endTime         = dec.decodeStringElement(descriptor, 2)
                3 -> type            = dec.decodeStringElement(descriptor, 3)
                4 -> webZipUrl       = dec.decodeStringElement(descriptor, 4)
                5 -> zipMd5          = dec.decodeStringElement(descriptor, 5)
                6 -> lastModified    = dec.decodeStringElement(descriptor, 6)
                // The current value is passed as the previous one, and an explicit null in input
                // keeps the element null.
                7 -> userType        = dec.decodeNullableSerializableElement(descriptor, 7, String.serializer(), userType)
                8 -> displayMode     = dec.decodeNullableSerializableElement(descriptor, 8, String.serializer(), displayMode)
                // The decoded map becomes purchaseOptions; when the key is absent it stays empty.
                9 -> purchaseOptions = dec.decodeSerializableElement(descriptor, 9, purchaseOptionsSerializer, purchaseOptions)
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(descriptor)
        return PaywallItem(
            id = id,
            startTime = startTime,
            endTime = endTime,
            type = type,
            webZipUrl = webZipUrl,
            zipMd5 = zipMd5,
            lastModified = lastModified,
            userType = userType,
            displayMode = displayMode,
            purchaseOptions = purchaseOptions,
        )
    }

    /**
     * Each element is written only when the format wants defaults or the value differs from its
     * default; for example an item whose id is "a1", with everything else at default, writes just
     * element 0 under default settings.
     */
    override fun serialize(encoder: Encoder, value: PaywallItem) {
        val enc = encoder.beginStructure(descriptor)
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.id != "") enc.encodeStringElement(descriptor, 0, value.id)
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.startTime != "") enc.encodeStringElement(descriptor, 1, value.startTime)
        if (enc.shouldEncodeElementDefault(descriptor, 2) || value.endTime != "") enc.encodeStringElement(descriptor, 2, value.endTime)
        if (enc.shouldEncodeElementDefault(descriptor, 3) || value.type != "") enc.encodeStringElement(descriptor, 3, value.type)
        if (enc.shouldEncodeElementDefault(descriptor, 4) || value.webZipUrl != "") enc.encodeStringElement(descriptor, 4, value.webZipUrl)
        if (enc.shouldEncodeElementDefault(descriptor, 5) || value.zipMd5 != "") enc.encodeStringElement(descriptor, 5, value.zipMd5)
        if (enc.shouldEncodeElementDefault(descriptor, 6) || value.lastModified != "") enc.encodeStringElement(descriptor, 6, value.lastModified)
        // For the nullable elements the default is null, so any present value, an empty string
        // included, is written.
        if (enc.shouldEncodeElementDefault(descriptor, 7) || value.userType != null) enc.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.userType)
        if (enc.shouldEncodeElementDefault(descriptor, 8) || value.displayMode != null) enc.encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.displayMode)
        // Map equality decides here, so a map with one entry is written and an empty one is
        // skipped by default.
        if (enc.shouldEncodeElementDefault(descriptor, 9) || value.purchaseOptions != emptyMap<String, String>()) enc.encodeSerializableElement(
            descriptor, 9, purchaseOptionsSerializer, value.purchaseOptions
        )
        enc.endStructure(descriptor)
    }
}
