/*
 * Converts WantedLinkPreview to and from a kotlinx.serialization structure of ten elements. Six
 * are required (key, attempt, resolver, href, mode, lang) and four are optional (embedParent,
 * fileId, spaceId, identityGeneration). The descriptor fixes each element's name and index, and
 * childSerializers, deserialize and serialize all depend on that order. Decoding gathers elements
 * in whatever order they arrive, marks each in a bit mask, checks only the required bits and fills
 * absent optional elements with "" or null. Encoding leaves out optional elements that hold those
 * same values unless the format asks for defaults.
 */
package net.fenbevo.bagel.ui.editor.linkpreview

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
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

@OptIn(InternalSerializationApi::class)
object `WantedLinkPreview$$serializer` : GeneratedSerializer<net.fenbevo.bagel.ui.editor.linkpreview.WantedLinkPreview> {
    /**
     * The second argument of addElement marks an element optional. Only indices 6 to 9 pass true,
     * and these are the elements deserialize may find absent and serialize may omit.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.linkpreview.WantedLinkPreview", this, 10).apply {
            addElement("key", false)
            addElement("attempt", false)
            addElement("resolver", false)
            addElement("href", false)
            addElement("mode", false)
            addElement("lang", false)
            addElement("embedParent", true)
            addElement("fileId", true)
            addElement("spaceId", true)
            addElement("identityGeneration", true)
        }

    /**
     * Entries line up with descriptor indices 0 to 9. embedParent uses a plain String serializer,
     * while fileId, spaceId and identityGeneration use nullable ones.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer().nullable,
        String.serializer().nullable,
        Long.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): net.fenbevo.bagel.ui.editor.linkpreview.WantedLinkPreview {
        // The reference fields start as null. field2 starts at 0, so whether attempt is present
        // depends on bit 1 alone.
        var field1: kotlin.String? = null
        var field2: kotlin.Int = 0
        var field3: kotlin.String? = null
        var field4: kotlin.String? = null
        var field5: kotlin.String? = null
        var field6: kotlin.String? = null
        var field7: kotlin.String? = null
        var field8: kotlin.String? = null
        var field9: kotlin.String? = null
        var field10: kotlin.Long? = null
        // Bit n is set when element n is decoded, so a structure with all ten elements gives 1023.
        // A duplicated element overwrites its field and sets the same bit again.
        var bitMask0 = 0
        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        field1 = decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    1 -> {
                        field2 = decodeIntElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    2 -> {
                        field3 = decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    3 -> {
                        field4 = decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    4 -> {
                        field5 = decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    5 -> {
                        field6 = decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    6 -> {
                        field7 = decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    7 -> {
                        // An explicit null for fileId decodes to null, the same as an absent
                        // element. The current field value is passed in as the previous value.
                        field8 = decodeNullableSerializableElement(descriptor, index, String.serializer(), field8)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    8 -> {
                        field9 = decodeNullableSerializableElement(descriptor, index, String.serializer(), field9)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    9 -> {
                        field10 = decodeNullableSerializableElement(descriptor, index, Long.serializer(), field10)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Only the first six elements are required; the rest have defaults.
        if ((bitMask0 and 63) != 63) {
            // Masking with 63 ignores bits 6 to 9. For example, with every element except resolver
            // present the mask is 1019, and 1019 and 63 is 59. Only the test against 4 below then
            // fails, so the list holds resolver alone.
            val missingFields = ArrayList<kotlin.String>()
            if ((bitMask0 and 1) == 0) missingFields.add("key")
            if ((bitMask0 and 2) == 0) missingFields.add("attempt")
            if ((bitMask0 and 4) == 0) missingFields.add("resolver")
            if ((bitMask0 and 8) == 0) missingFields.add("href")
            if ((bitMask0 and 16) == 0) missingFields.add("mode")
            if ((bitMask0 and 32) == 0) missingFields.add("lang")
            throw MissingFieldException(missingFields, descriptor.serialName)
        }
        // The required values are non-null here because their bits passed the check above. An
        // absent embedParent becomes "", and absent fileId, spaceId and identityGeneration stay
        // null.
        return net.fenbevo.bagel.ui.editor.linkpreview.WantedLinkPreview(
            field1!!,
            field2!!,
            field3!!,
            field4!!,
            field5!!,
            field6!!,
            field7 ?: "",
            field8,
            field9,
            field10,
        )
    }

    override fun serialize(encoder: Encoder, value: net.fenbevo.bagel.ui.editor.linkpreview.WantedLinkPreview): Unit {
        encoder.encodeStructure(descriptor) {
            // The six required elements are always written, in descriptor order.
            encodeStringElement(descriptor, 0, value.key)
            encodeIntElement(descriptor, 1, value.attempt)
            encodeStringElement(descriptor, 2, value.resolver)
            encodeStringElement(descriptor, 3, value.href)
            encodeStringElement(descriptor, 4, value.mode)
            encodeStringElement(descriptor, 5, value.lang)
            // An optional element is written when the format requests defaults through
            // shouldEncodeElementDefault or when it differs from what deserialize supplies for an
            // absent element. With fileId null and defaults not requested, index 7 is skipped and
            // decodes back to null, so the round trip keeps the value.
            if (shouldEncodeElementDefault(descriptor, 6) || value.embedParent != "") {
                encodeStringElement(descriptor, 6, value.embedParent)
            }
            if (shouldEncodeElementDefault(descriptor, 7) || value.fileId != null) {
                encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.fileId)
            }
            if (shouldEncodeElementDefault(descriptor, 8) || value.spaceId != null) {
                encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.spaceId)
            }
            if (shouldEncodeElementDefault(descriptor, 9) || value.identityGeneration != null) {
                encodeNullableSerializableElement(descriptor, 9, Long.serializer(), value.identityGeneration)
            }
        }
    }
}
