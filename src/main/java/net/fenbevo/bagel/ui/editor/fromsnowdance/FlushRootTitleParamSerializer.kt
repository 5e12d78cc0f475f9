/*
 * Converts FlushRootTitle.Param to and from a structure of requestId (a required Long), rootTitle
 * (an optional nullable String) and rootTitleUnedited (an optional Boolean). Decoding starts from
 * fixed initial values and overwrites each one as its index arrives, until DECODE_DONE. Encoding
 * always writes requestId. It writes the other two only when they differ from those initial values
 * or when the encoder asks for defaults.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.serialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.serializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object FlushRootTitleParamSerializer : GeneratedSerializer<FlushRootTitle.Param> {
    override val descriptor = buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.FlushRootTitle.Param") {
        element("requestId", serialDescriptor<Long>())
        element("rootTitle", serializer<String?>().descriptor, isOptional = true)
        element("rootTitleUnedited", serialDescriptor<Boolean>(), isOptional = true)
    }

    /**
     * The non-null Boolean serializer matches index 2, whose value is never null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(serializer<Long>(), serializer<String?>(), serializer<Boolean>())

    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        // No check runs for a missing requestId, so such input yields 0.
        var requestId = 0L
        var rootTitle: String? = null
        // An absent rootTitleUnedited falls back to its default, true
        var rootTitleUnedited = true
        while (true) {
            when (val i = decodeElementIndex(descriptor)) {
                0 -> requestId = decodeLongElement(descriptor, i)
                1 -> rootTitle = decodeNullableSerializableElement(descriptor, i, serializer<String>(), rootTitle)
                // There is no null branch here, unlike rootTitle; the value is read as a primitive
                // Boolean.
                2 -> rootTitleUnedited = decodeBooleanElement(descriptor, i)
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(i)
            }
        }
        // The arguments follow the constructor order: requestId, rootTitle, rootTitleUnedited.
        FlushRootTitle.Param(requestId, rootTitle, rootTitleUnedited)
    }

    override fun serialize(encoder: Encoder, value: FlushRootTitle.Param) = encoder.encodeStructure(descriptor) {
        encodeLongElement(descriptor, 0, value.requestId)
        if (shouldEncodeElementDefault(descriptor, 1) || value.rootTitle != null) encodeNullableSerializableElement(descriptor, 1, serializer<String>(), value.rootTitle)
        // With defaults off, only false is written. For example, Param(7, null, true) writes just
        // requestId, while Param(7, "Home", false) writes all three elements.
        if (shouldEncodeElementDefault(descriptor, 2) || !value.rootTitleUnedited) encodeBooleanElement(descriptor, 2, value.rootTitleUnedited)
    }
}
