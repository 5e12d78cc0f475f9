/*
 * Converts OrderBody to and from kotlinx.serialization formats as a fourteen-element structure
 * whose wire keys are snake_case. The first ten elements are required and always written,
 * including a nullable invoice email that is written even when null. The last four are optional,
 * with defaults "90", 1, "indi" and "android_native", and are written only when they differ or the
 * format encodes defaults. deserialize accepts elements in any order, records each one in a
 * bitmask, and hands the bitmask with all fourteen values to the OrderBody constructor.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(InternalSerializationApi::class)
object `OrderBody$$serializer` : GeneratedSerializer<OrderBody> {
    override val descriptor: SerialDescriptor = createOrderBodySerialDescriptor()

    /**
     * Required elements go out unconditionally in index order 0 to 9; only indexes 10 to 13 are
     * subject to the default checks further down.
     */
    override fun serialize(encoder: Encoder, value: OrderBody) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement( descriptor, 0, value.name)
        // invoiceEmail may be null, so it uses the nullable path with StringSerializer instead of
        // encodeStringElement.
        output.encodeNullableSerializableElement( descriptor, 1, StringSerializer, value.invoiceEmail)
        output.encodeStringElement( descriptor, 2, value.fenbevoId)
        output.encodeStringElement( descriptor, 3, value.currency)
        // extend and autorenew are sent as Ints, unlike amount, which is sent as a string.
        output.encodeIntElement( descriptor, 4, value.extend)
        output.encodeIntElement( descriptor, 5, value.autorenew)
        output.encodeStringElement( descriptor, 6, value.version)
        output.encodeStringElement( descriptor, 7, value.amount)
        output.encodeStringElement( descriptor, 8, value.channel)
        output.encodeStringElement( descriptor, 9, value.coupon)
        // A keyVersion of "90" is omitted unless defaults are encoded; any other value, such as
        // "91", is written under key_version.
        val result = value.keyVersion != "90"
        if (output.shouldEncodeElementDefault(descriptor, 10) || result) {
            output.encodeStringElement( descriptor, 10, value.keyVersion)
        }
        // Example: a quantity of 1 is skipped, while a quantity of 3 is written.
        val result1 = value.quantity != 1
        if (output.shouldEncodeElementDefault(descriptor, 11) || result1) {
            output.encodeIntElement( descriptor, 11, value.quantity)
        }
        // type and source follow the same rule, each with its own default string, "indi" and
        // "android_native".
        val result2: Boolean = value.type != "indi"
        if (output.shouldEncodeElementDefault(descriptor, 12) || result2) {
            output.encodeStringElement( descriptor, 12, value.type)
        }
        val result3: Boolean = value.source != "android_native"
        if (output.shouldEncodeElementDefault(descriptor, 13) || result3) {
            output.encodeStringElement( descriptor, 13, value.source)
        }
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Fourteen entries in descriptor order: index 1 is the nullable String, indexes 4, 5 and
        // 11 are IntSerializer, and the rest are StringSerializer; any reordering here must be
        // matched in the descriptor.
        return arrayOf<KSerializer<*>>(StringSerializer, StringSerializer.nullable, StringSerializer, StringSerializer, IntSerializer, IntSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, IntSerializer, StringSerializer, StringSerializer)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray<KSerializer<*>>()
    }

    override fun deserialize(decoder: Decoder): OrderBody {
        // Bit n of seen is set when element n was decoded
        var seen = 0
        var local_name: String? = null
        var local_invoiceEmail: String? = null
        var local_fenbevoId: String? = null
        var local_currency: String? = null
        // Int locals start at 0 as placeholders, so a missing extend or autorenew can be told
        // apart from a received 0 only through seen.
        var local_extend: Int = 0
        var local_autorenew: Int = 0
        var local_version: String? = null
        var local_amount: String? = null
        var local_channel: String? = null
        var local_coupon: String? = null
        var local_keyVersion: String? = null
        var local_quantity: Int = 0
        var local_type: String? = null
        var local_source: String? = null

        val input = decoder.beginStructure(descriptor)
        loopLabel@ while (true){
            val index = input.decodeElementIndex(descriptor)
            when(index) {
                CompositeDecoder.DECODE_DONE -> break@loopLabel
                0-> {
                    local_name = input.decodeStringElement( descriptor, 0)
                    seen = seen or 1
                }
                1-> {
                    // The earlier value is passed so a format that sees invoice_email twice can
                    // use it; an explicit null on the wire leaves local_invoiceEmail null with bit
                    // 1 set.
                    local_invoiceEmail = input.decodeNullableSerializableElement( descriptor, 1, StringSerializer, local_invoiceEmail)
                    seen = seen or 2
                }
                2-> {
                    local_fenbevoId = input.decodeStringElement( descriptor, 2)
                    seen = seen or 4
                }
                3-> {
                    local_currency = input.decodeStringElement( descriptor, 3)
                    seen = seen or 8
                }
                4-> {
                    local_extend = input.decodeIntElement( descriptor, 4)
                    // Bits follow powers of two by index: element 4 is 0x10 and element 13 is
                    // 0x2000.
                    seen = seen or 0x10
                }
                5-> {
                    local_autorenew = input.decodeIntElement( descriptor, 5)
                    seen = seen or 0x20
                }
                6-> {
                    local_version = input.decodeStringElement( descriptor, 6)
                    seen = seen or 0x40
                }
                7-> {
                    local_amount = input.decodeStringElement( descriptor, 7)
                    seen = seen or 0x80
                }
                8-> {
                    local_channel = input.decodeStringElement( descriptor, 8)
                    seen = seen or 0x100
                }
                9-> {
                    local_coupon = input.decodeStringElement( descriptor, 9)
                    seen = seen or 0x200
                }
                10-> {
                    local_keyVersion = input.decodeStringElement( descriptor, 10)
                    // The ten required elements alone give seen = 0x3FF; adding key_version makes
                    // it 0x7FF, and every element together gives 0x3FFF.
                    seen = seen or 0x400
                }
                11-> {
                    local_quantity = input.decodeIntElement( descriptor, 11)
                    seen = seen or 0x800
                }
                12-> {
                    local_type = input.decodeStringElement( descriptor, 12)
                    seen = seen or 0x1000
                }
                13-> {
                    local_source = input.decodeStringElement( descriptor, 13)
                    seen = seen or 0x2000
                }
                else -> throw kotlinx.serialization.UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Arguments follow descriptor order after seen; omitted optional elements reach the
        // constructor as null or 0, with their bits clear.
        return OrderBody(
            seen,
            local_name,
            local_invoiceEmail,
            local_fenbevoId,
            local_currency,
            local_extend,
            local_autorenew,
            local_version,
            local_amount,
            local_channel,
            local_coupon,
            local_keyVersion,
            local_quantity,
            local_type,
            local_source
        )
    }

    private fun createOrderBodySerialDescriptor(): PluginGeneratedSerialDescriptor {
        // The count 14 must equal the number of addElement calls below.
        return PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.OrderBody", this, 14).apply {
            // Wire keys are snake_case and differ from some property names: invoiceEmail is sent
            // as invoice_email and fenbevoId as fenbevo_id.
            addElement("name", false)
            addElement("invoice_email", false)
            addElement("fenbevo_id", false)
            addElement("currency", false)
            addElement("extend", false)
            addElement("autorenew", false)
            addElement("version", false)
            addElement("amount", false)
            addElement("channel", false)
            addElement("coupon", false)
            // true marks this and the three following elements as optional, and these are the four
            // that serialize compares against defaults; the ten before them are required.
            addElement("key_version", true)
            addElement("quantity", true)
            addElement("type", true)
            addElement("source", true)
        }
    }

}
