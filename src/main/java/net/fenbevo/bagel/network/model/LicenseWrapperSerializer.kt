/*
 * Converts LicenseWrapper to and from a two-element structure. Xai is a list of License values
 * handled by LicenseSerializer, and month is a nullable Double. Both elements are optional and no
 * presence mask is kept, so an empty structure decodes to an empty xai list and a null month.
 * Serialize leaves out an empty list and a null month unless the encoder asks for defaults, and
 * deserialize reads those omissions back as the same starting values.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
// PluginGeneratedSerialDescriptor, the primitive serializers and UnknownFieldException are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.License
import model.LicenseWrapper

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object LicenseWrapperSerializer : GeneratedSerializer<LicenseWrapper>{
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.LicenseWrapper", this, 2).also{
        it.addElement("xai", isOptional = true)
        it.addElement("month", isOptional = true)
    }

    /**
     * The xai list serializer is not wrapped with nullable, so xai itself can never be null. Only
     * month accepts an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            ListSerializer(LicenseSerializer),
            DoubleSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): LicenseWrapper {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // EmptyList() is what a LicenseWrapper gets when xai is absent from the input.
        var xai: List<License> = emptyList()
        var month: Double? = null

        while (true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                // Each list entry is decoded through LicenseSerializer, so one entry that lacks
                // status or expiredAt makes the whole wrapper fail to decode.
                0 -> xai = compositeDecoder.decodeSerializableElement(descriptor, index, ListSerializer(LicenseSerializer), xai)
                1 -> month = compositeDecoder.decodeNullableSerializableElement(descriptor, index, DoubleSerializer, month)
                else -> throw UnknownFieldException(index)
            }
        }
        // No missing-field check follows, because both elements are optional and already hold
        // usable starting values.
        compositeDecoder.endStructure(descriptor)

        return LicenseWrapper(
            xai = xai,
            month = month
        )
    }

    override fun serialize(encoder: Encoder, value: LicenseWrapper) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // An empty xai list is omitted unless defaults are requested. It reads back as
        // emptyList(), so the round trip keeps it.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.xai.isNotEmpty()) {
            compositeEncoder.encodeSerializableElement(descriptor, 0, ListSerializer(LicenseSerializer), value.xai)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.month != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, DoubleSerializer, value.month)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
