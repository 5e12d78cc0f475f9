/*
 * Converts NetworkSubStatus to and from kotlinx.serialization formats as a five-element structure:
 * an Int under the key _code and four ItemStatus values under ios, bundle, premium and proplus.
 * All five elements are optional in the descriptor. serialize writes only the ones that differ
 * from their defaults, unless the format asks for defaults. deserialize accepts any subset in any
 * order, then passes the collected values and a bitmask of the elements seen to the
 * NetworkSubStatus constructor.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object `NetworkSubStatus$$serializer` : GeneratedSerializer<NetworkSubStatus> {
    override val descriptor: SerialDescriptor = createNetworkSubStatusSerialDescriptor()

    private fun createNetworkSubStatusSerialDescriptor(): PluginGeneratedSerialDescriptor {
        return PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkSubStatus", this, 5).apply {
            // The wire key is _code, although the property that serialize reads is code.
            addElement("_code", true)
            addElement("ios", true)
            addElement("bundle", true)
            addElement("premium", true)
            addElement("proplus", true)
        }
    }
    final override fun serialize(encoder: Encoder, value: NetworkSubStatus) {
        val output = encoder.beginStructure(descriptor)
        // A code of 0 is treated as the default and omitted; a code of 5 is always written.
        val result: Boolean = value.code != 0
        if (output.shouldEncodeElementDefault(descriptor, 0) || result) {
            output.encodeIntElement( descriptor, 0, value.code)
        }
        // Each ItemStatus is compared by equals against a freshly built ItemStatus(), so a value
        // equal to the no-argument instance is left out; the same test repeats for the other three
        // elements.
        val result1: Boolean = value.ios != ItemStatus()
        if (output.shouldEncodeElementDefault(descriptor, 1) || result1) {
            output.encodeSerializableElement( descriptor, 1, `ItemStatus$$serializer`, value.ios)
        }
        val result2: Boolean = value.bundle != ItemStatus()
        if (output.shouldEncodeElementDefault(descriptor, 2) || result2) {
            output.encodeSerializableElement( descriptor, 2, `ItemStatus$$serializer`, value.bundle)
        }
        val result3: Boolean = value.premium != ItemStatus()
        if (output.shouldEncodeElementDefault(descriptor, 3) || result3) {
            output.encodeSerializableElement( descriptor, 3, `ItemStatus$$serializer`, value.premium)
        }
        val result4: Boolean = value.proplus != ItemStatus()
        if (output.shouldEncodeElementDefault(descriptor, 4) || result4) {
            output.encodeSerializableElement( descriptor, 4, `ItemStatus$$serializer`, value.proplus)
        }
        output.endStructure(descriptor)
    }
    final override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray<KSerializer<*>>()
    }
    final override fun childSerializers(): Array<KSerializer<*>> {
        // Order matches the descriptor: index 0 is IntSerializer, and indexes 1 to 4 all use the
        // ItemStatus serializer.
        return arrayOf<KSerializer<*>>(IntSerializer, `ItemStatus$$serializer`, `ItemStatus$$serializer`, `ItemStatus$$serializer`, `ItemStatus$$serializer`)
    }

    final override fun deserialize(decoder: Decoder): NetworkSubStatus {
        // Bit n of seen is set when element n was decoded
        var seen = 0
        // An Int cannot be null, so 0 is the placeholder when _code is absent; only bit 0 of seen
        // tells that case apart from a received 0.
        var local_code: Int = 0
        var local_ios: ItemStatus? = null
        var local_bundle: ItemStatus? = null
        var local_premium: ItemStatus? = null
        var local_proplus: ItemStatus? = null

        val input = decoder.beginStructure(descriptor)
        loopLabel@ while (true){
            val index = input.decodeElementIndex(descriptor)
            when(index) {
                CompositeDecoder.DECODE_DONE -> break@loopLabel
                0-> {
                    // Worked number: if only _code and premium arrive, seen ends as 1 or 8 = 9.
                    seen = seen or 1
                    local_code = input.decodeIntElement( descriptor, 0)
                }
                1-> {
                    seen = seen or 2
                    // The earlier local value is passed back so the format can deal with a
                    // repeated key.
                    local_ios = input.decodeSerializableElement( descriptor, 1, `ItemStatus$$serializer`, local_ios)
                }
                2-> {
                    seen = seen or 4
                    local_bundle = input.decodeSerializableElement( descriptor, 2, `ItemStatus$$serializer`, local_bundle)
                }
                3-> {
                    seen = seen or 8
                    local_premium = input.decodeSerializableElement( descriptor, 3, `ItemStatus$$serializer`, local_premium)
                }
                4-> {
                    // 0x10 is bit 4, the last of the five, so a message carrying every key gives
                    // seen = 0x1F.
                    seen = seen or 0x10
                    local_proplus = input.decodeSerializableElement( descriptor, 4, `ItemStatus$$serializer`, local_proplus)
                }
                else -> throw kotlinx.serialization.UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Absent ItemStatus elements reach the constructor as null, with their bits clear.
        return NetworkSubStatus(
            seen,
            local_code,
            local_ios,
            local_bundle,
            local_premium,
            local_proplus
        )
    }
}
