/*
 * Converts RedeemCodeStatus, which is an integer _code plus optional code, day, month, desc and
 * license_type, to and from any kotlinx.serialization format. Decoding fills local values and a
 * six-bit presence mask in any input order, then hands both to the model constructor. Encoding
 * always writes _code and writes each optional element only when the format asks for defaults or
 * the value differs from the constant it is compared with. The element names, including the
 * snake_case license_type, are the exact keys used in the encoded form.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.RedeemCodeStatus

@OptIn(InternalSerializationApi::class)
object RedeemCodeStatusSerializer : GeneratedSerializer<RedeemCodeStatus> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.RedeemCodeStatus", this, 6).apply {
            // Only _code is required, with bit 0x1. The other five elements take bits 0x2 to 0x20
            // in the order listed below.
            addElement("_code", false)
            addElement("code", true)
            addElement("day", true)
            addElement("month", true)
            addElement("desc", true)
            addElement("license_type", true)
        }

    /**
     * All six serializers are non-nullable, so none of these elements has a path for an explicit
     * null value.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            kotlin.Int.serializer(),
            kotlin.String.serializer(),
            kotlin.Int.serializer(),
            kotlin.Int.serializer(),
            kotlin.String.serializer(),
            kotlin.String.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): RedeemCodeStatus = decoder.decodeStructure(descriptor) {
        // Bit mask of the elements read, handed to the model so it can apply defaults and report missing fields
        var seen = 0
        var _code = 0
        var code: kotlin.String? = null
        // day and month start at 0 and the strings at null, and these placeholders are passed on
        // for absent keys. For example, input holding only _code and day gives seen 0x5.
        var day = 0
        var month = 0
        var desc: kotlin.String? = null
        var license_type: kotlin.String? = null

        while (true) {
            when (val i = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    _code = decodeIntElement(descriptor, i)
                    seen = seen or 0x1
                }
                1 -> {
                    // decodeStringElement returns a non-null String, so code, desc and
                    // license_type are null after the loop only when their keys were absent.
                    code = decodeStringElement(descriptor, i)
                    seen = seen or 0x2
                }
                2 -> {
                    day = decodeIntElement(descriptor, i)
                    seen = seen or 0x4
                }
                3 -> {
                    month = decodeIntElement(descriptor, i)
                    seen = seen or 0x8
                }
                4 -> {
                    desc = decodeStringElement(descriptor, i)
                    seen = seen or 0x10
                }
                5 -> {
                    license_type = decodeStringElement(descriptor, i)
                    seen = seen or 0x20
                }
                else -> throw UnknownFieldException(i)
            }
        }

        RedeemCodeStatus(
            seen,
            _code,
            code,
            day,
            month,
            desc,
            license_type
        )
    }

    override fun serialize(encoder: Encoder, value: RedeemCodeStatus) = encoder.encodeStructure(descriptor) {
        encodeIntElement(descriptor, 0, value._code)
        // Strings are compared with the empty string and integers with 0, and an equal value is
        // skipped unless shouldEncodeElementDefault is true. For example, day 3 and month 0 with
        // defaults off writes _code and day but not month.
        if (shouldEncodeElementDefault(descriptor, 1) || value.code != "") {
            encodeStringElement(descriptor, 1, value.code)
        }
        if (shouldEncodeElementDefault(descriptor, 2) || value.day != 0) {
            encodeIntElement(descriptor, 2, value.day)
        }
        if (shouldEncodeElementDefault(descriptor, 3) || value.month != 0) {
            encodeIntElement(descriptor, 3, value.month)
        }
        if (shouldEncodeElementDefault(descriptor, 4) || value.desc != "") {
            encodeStringElement(descriptor, 4, value.desc)
        }
        if (shouldEncodeElementDefault(descriptor, 5) || value.license_type != "") {
            encodeStringElement(descriptor, 5, value.license_type)
        }
    }
}
