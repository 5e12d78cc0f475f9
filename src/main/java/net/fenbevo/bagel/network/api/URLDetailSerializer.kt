/*
 * Handles URLDetail as a four-element structure of optional elements: integers "code" and "_code",
 * string "message", and a nested "data" object handled by URLDetailDataSerializer. The "_code" key
 * is read into and written from the property underscoreCode. Writing drops each element that
 * equals its compared default unless the format requests defaults. Reading fills locals by index,
 * marks each one in a mask, and constructs the result from the mask and values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.api

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object URLDetailSerializer : GeneratedSerializer<URLDetail> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.api.URLDetail", this, 4).apply {
        addElement("code", true)
        // The serial name "_code" differs from the property name underscoreCode, and input keys
        // must use the serial name.
        addElement("_code", true)
        addElement("message", true)
        addElement("data", true)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        // Element 3 uses URLDetailDataSerializer directly rather than a nullable wrapper, so
        // "data" is treated as non-nullable.
        return arrayOf(Int.serializer(), Int.serializer(), String.serializer(), URLDetailDataSerializer)
    }
    override fun serialize(output: Encoder, obj: URLDetail) {
        val dOutput = output.beginStructure(descriptor)
        if (dOutput.shouldEncodeElementDefault(descriptor, 0) || obj.code != 0) {
            dOutput.encodeIntElement(descriptor, 0, obj.code)
        }
        if (dOutput.shouldEncodeElementDefault(descriptor, 1) || obj.underscoreCode != 0) {
            dOutput.encodeIntElement(descriptor, 1, obj.underscoreCode)
        }
        if (dOutput.shouldEncodeElementDefault(descriptor, 2) || obj.message != "") {
            dOutput.encodeStringElement(descriptor, 2, obj.message)
        }
        // data is compared by equals with a freshly built URLDetailData(), so a new instance is
        // created on every call; data equal to it is omitted unless defaults are requested.
        if (dOutput.shouldEncodeElementDefault(descriptor, 3) || obj.data != URLDetailData()) {
            dOutput.encodeSerializableElement(descriptor, 3, URLDetailDataSerializer, obj.data)
        }
        dOutput.endStructure(descriptor)
    }
    override fun deserialize(input: Decoder): URLDetail {
        val dInput = input.beginStructure(descriptor)
        // bit i is set once element i has been read
        var bitMask = 0
        var local0: Int = 0
        var local1: Int = 0
        var local2: String? = null
        // local3 stays null when "data" is absent, which leaves bit 3 clear for the constructor.
        var local3: URLDetailData? = null
        loop@while (true) {
            val idx = dInput.decodeElementIndex(descriptor)
            when (idx) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    local0 = dInput.decodeIntElement(descriptor, 0)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    local1 = dInput.decodeIntElement(descriptor, 1)
                    bitMask = bitMask or (1 shl 1)
                }
                2 -> {
                    local2 = dInput.decodeStringElement(descriptor, 2)
                    bitMask = bitMask or (1 shl 2)
                }
                3 -> {
                    // A repeated "data" key reads the nested object again, with the earlier value
                    // passed as the previous value, and the result overwrites local3.
                    local3 = dInput.decodeSerializableElement(descriptor, 3, URLDetailDataSerializer, local3)
                    bitMask = bitMask or (1 shl 3)
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        dInput.endStructure(descriptor)
        // For {"_code":5,"message":"ok"} bits 1 and 2 are set, giving mask 6, with local0 0 and
        // local3 null.
        return URLDetail(bitMask, local0, local1, local2, local3)
    }
}
