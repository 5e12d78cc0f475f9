/*
 * Converts Thumbnail to and from a four-element structure in which every element is optional:
 * integers "width" and "height", string "link", and nullable string "linkWithPlayButton". Writing
 * skips each element that equals its compared default (0, 0, "", null) unless the format asks for
 * defaults. A thumbnail holding all of those values can therefore encode as an empty structure.
 * Reading starts each local at 0 or null, fills in whatever the input has, and passes the values
 * with a mask of read elements to the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.api

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ThumbnailSerializer : GeneratedSerializer<Thumbnail> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.api.Thumbnail", this, 4).apply {
        addElement("width", true)
        addElement("height", true)
        addElement("link", true)
        addElement("linkWithPlayButton", true)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        // Order and nullability must follow the descriptor; only element 3 is nullable.
        return arrayOf(Int.serializer(), Int.serializer(), String.serializer(), String.serializer().nullable)
    }
    override fun serialize(output: Encoder, obj: Thumbnail) {
        val dOutput = output.beginStructure(descriptor)
        // Width 0 is left out under a format that drops defaults, while width 320 is always
        // written.
        if (dOutput.shouldEncodeElementDefault(descriptor, 0) || obj.width != 0) {
            dOutput.encodeIntElement(descriptor, 0, obj.width)
        }
        if (dOutput.shouldEncodeElementDefault(descriptor, 1) || obj.height != 0) {
            dOutput.encodeIntElement(descriptor, 1, obj.height)
        }
        if (dOutput.shouldEncodeElementDefault(descriptor, 2) || obj.link != "") {
            dOutput.encodeStringElement(descriptor, 2, obj.link)
        }
        // linkWithPlayButton is compared against null, so a non-null URL is written and a null one
        // is omitted unless defaults are requested; when written, it goes through the nullable
        // element call.
        if (dOutput.shouldEncodeElementDefault(descriptor, 3) || obj.linkWithPlayButton != null) {
            dOutput.encodeNullableSerializableElement(descriptor, 3, String.serializer(), obj.linkWithPlayButton)
        }
        dOutput.endStructure(descriptor)
    }
    override fun deserialize(input: Decoder): Thumbnail {
        val dInput = input.beginStructure(descriptor)
        // bit i is set once element i has been read
        var bitMask = 0
        // Int locals start at 0 and string locals at null; a missing element keeps that start
        // value and its bit stays clear.
        var local0: Int = 0
        var local1: Int = 0
        var local2: String? = null
        var local3: String? = null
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
                    local3 = dInput.decodeNullableSerializableElement(descriptor, 3, String.serializer(), local3)
                    bitMask = bitMask or (1 shl 3)
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        dInput.endStructure(descriptor)
        // For {"height":180,"link":"u"} the mask is 0b0110 = 6, with local0 0, local1 180, local2
        // "u" and local3 null.
        return Thumbnail(bitMask, local0, local1, local2, local3)
    }
}
