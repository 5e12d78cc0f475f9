/*
 * Converts an OrderFeesBody to and from a structured format one indexed element at a time, across
 * fourteen elements whose order the descriptor fixes. The descriptor, childSerializers,
 * deserialize and serialize all use the same index positions, so an element's index must match in
 * all four places. The first nine elements are required and are always written. The last five
 * carry defaults: they are restored on decode when absent, and skipped on encode when unchanged
 * unless the format asks for defaults.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import models.OrderFeesBody

object `OrderFeesBody$$serializer` : GeneratedSerializer<OrderFeesBody> {

    /**
     * The second argument of each addElement marks whether the element may be missing from input;
     * indexes 0 to 8 are required and 9 to 13 are optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.OrderFeesBody", this, 14).apply {
            addElement("fenbevo_id", false)
            addElement("name", false)
            addElement("invoice_email", false)
            addElement("currency", false)
            addElement("extend", false)
            addElement("autorenew", false)
            addElement("version", false)
            addElement("amount", false)
            addElement("coupon", false)
            addElement("is_redirect", true)
            addElement("type", true)
            addElement("key_version", true)
            addElement("quantity", true)
            addElement("from", true)
        }

    /**
     * Entries are listed in element-index order and must stay aligned with the descriptor; index 2
     * is nullable, so an explicit null is accepted for invoice_email.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringCls = String.serializer()
        val intCls = Int.serializer()
        return arrayOf(
            stringCls,            // fenbevo_id
            stringCls,            // name
            stringCls.nullable,   // invoice_email
            stringCls,            // currency
            intCls,               // extend
            intCls,               // autorenew
            stringCls,            // version
            stringCls,            // amount
            stringCls,            // coupon
            Boolean.serializer(), // is_redirect
            stringCls,            // type
            stringCls,            // key_version
            intCls,               // quantity
            stringCls,            // from
        )
    }

    /**
     * Reads elements in whatever order the decoder reports them, each assignment overwriting its
     * local, until DECODE_DONE ends the loop.
     */
    override fun deserialize(decoder: Decoder): OrderFeesBody {
        var fenbevoId: String? = null
        var orderName: String? = null
        var invoiceEmail: String? = null
        var currency: String? = null
        // Unlike the required String locals, these start at 0, so the result carries 0 for an Int
        // element that never appeared.
        var extend = 0
        var autorenew = 0
        var productType: String? = null
        var productPrice: String? = null
        var fenbevoEmail: String? = null
        var isRedirect = false
        // These starting values are the defaults of the optional elements 10 to 13 and must equal
        // the literals checked in serialize, so that an omitted element comes back as the same
        // value it had when it was left out.
        var type = "indi"
        var keyVersion = "90"
        var quantity = 1
        var fromPlatform = "android_native"
        val dec: CompositeDecoder = decoder.beginStructure(descriptor)
        loop@ while (true) {
            when (val i = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> fenbevoId       = dec.decodeStringElement(descriptor, 0)
                1 -> orderName     = dec.decodeStringElement(descriptor, 1)
                // The current local is passed as the previous value, and an explicit null in input
                // leaves invoiceEmail null.
                2 -> invoiceEmail  = dec.decodeNullableSerializableElement(descriptor, 2, String.serializer(), invoiceEmail)
                3 -> currency      = dec.decodeStringElement(descriptor, 3)
                4 -> extend        = dec.decodeIntElement(descriptor, 4)
                5 -> autorenew     = dec.decodeIntElement(descriptor, 5)
                6 -> productType   = dec.decodeStringElement(descriptor, 6)
                7 -> productPrice  = dec.decodeStringElement(descriptor, 7)
                8 -> fenbevoEmail    = dec.decodeStringElement(descriptor, 8)
                9 -> isRedirect    = dec.decodeBooleanElement(descriptor, 9)
                10 -> type         = dec.decodeStringElement(descriptor, 10)
                11 -> keyVersion   = dec.decodeStringElement(descriptor, 11)
                12 -> quantity     = dec.decodeIntElement(descriptor, 12)
                13 -> fromPlatform = dec.decodeStringElement(descriptor, 13)
                else -> throw UnknownFieldException(i)
            }
        }
        // endStructure closes the object on the decoder side and must come after the loop and
        // before the result is built.
        dec.endStructure(descriptor)
        // The non-null assertions throw if any required String element (indexes 0, 1, 3, 6, 7 or
        // 8) never appeared; invoiceEmail may stay null.
        return OrderFeesBody(
            fenbevoId = fenbevoId!!,
            name = orderName!!,
            invoiceEmail = invoiceEmail,
            currency = currency!!,
            extend = extend,
            autorenew = autorenew,
            version = productType!!,
            amount = productPrice!!,
            coupon = fenbevoEmail!!,
            isRedirect = isRedirect,
            type = type,
            keyVersion = keyVersion,
            quantity = quantity,
            from = fromPlatform,
        )
    }

    /**
     * Required elements 0 to 8 are written unconditionally and in index order, a null invoiceEmail
     * included.
     */
    override fun serialize(encoder: Encoder, value: OrderFeesBody) {
        val enc: CompositeEncoder = encoder.beginStructure(descriptor)
        enc.encodeStringElement(descriptor, 0, value.fenbevoId)
        enc.encodeStringElement(descriptor, 1, value.name)
        enc.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.invoiceEmail)
        enc.encodeStringElement(descriptor, 3, value.currency)
        enc.encodeIntElement(descriptor, 4, value.extend)
        enc.encodeIntElement(descriptor, 5, value.autorenew)
        enc.encodeStringElement(descriptor, 6, value.version)
        enc.encodeStringElement(descriptor, 7, value.amount)
        enc.encodeStringElement(descriptor, 8, value.coupon)
        // Each optional element is written only when the format wants defaults or the value
        // differs from its default; for example quantity 1 is skipped under default settings,
        // while quantity 3 is written as element 12.
        if (enc.shouldEncodeElementDefault(descriptor, 9) || value.isRedirect) enc.encodeBooleanElement(descriptor, 9, value.isRedirect)
        if (enc.shouldEncodeElementDefault(descriptor, 10) || value.type != "indi") enc.encodeStringElement(descriptor, 10, value.type)
        if (enc.shouldEncodeElementDefault(descriptor, 11) || value.keyVersion != "90") enc.encodeStringElement(descriptor, 11, value.keyVersion)
        if (enc.shouldEncodeElementDefault(descriptor, 12) || value.quantity != 1) enc.encodeIntElement(descriptor, 12, value.quantity)
        if (enc.shouldEncodeElementDefault(descriptor, 13) || value.from != "android_native") enc.encodeStringElement(descriptor, 13, value.from)
        enc.endStructure(descriptor)
    }
}
