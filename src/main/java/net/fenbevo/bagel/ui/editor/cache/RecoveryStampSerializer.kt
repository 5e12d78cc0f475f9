/*
 * Converts RecoveryStamp to and from a structure of three required elements, file, size and
 * modified, all always written. size is a Long and the other two are Strings.
 * RecoveryMarkerSerializer hands its source element to this serializer. deserialize reads elements
 * in any order and records each one it sees in a bit mask.
 */
@file:OptIn(InternalSerializationApi::class)
// The plugin's descriptor and primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object RecoveryStampSerializer
    : GeneratedSerializer<RecoveryStamp> {
    override fun deserialize(decoder: Decoder): RecoveryStamp {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        // Until they are read, the Strings stay null and size stays 0. An input missing modified
        // gives a mask of 1 or 2 = 3.
        var bUpstream: String? = null
        var bUpstream1: Long = 0
        var bUpstream2: String? = null
        var propagationInfo: Int = 0
        var decodeElementIndex: Boolean = true
        while (decodeElementIndex) {
            val info: Int = composite.decodeElementIndex(descriptor)
            when (info) {
                -1 -> decodeElementIndex = false
                0 -> {
                    bUpstream = composite.decodeStringElement(descriptor, 0)
                    propagationInfo = propagationInfo or 1
                }

                1 -> {
                    bUpstream1 = composite.decodeLongElement(descriptor, 1)
                    propagationInfo = propagationInfo or 2
                }

                2 -> {
                    bUpstream2 = composite.decodeStringElement(descriptor, 2)
                    propagationInfo = propagationInfo or 4
                }

                else -> throw UnknownFieldException(info)
            }
        }
        composite.endStructure(descriptor)
        // The constructor takes size before file, unlike the element order, so after the mask the
        // arguments are passed as size, file, modified.
        return RecoveryStamp(
            propagationInfo,
            bUpstream1,
            bUpstream,
            bUpstream2
        )
    }

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.cache.RecoveryStamp",
            this as GeneratedSerializer<*>,
            3
        ).apply {
            // All three elements are marked required, and serialize writes each one with no
            // default check.
            this.addElement("file", false)
            this.addElement("size", false)
            this.addElement("modified", false)
        }

    // The order follows the indices: String, Long, String.
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        return arrayOf(stringSerializer, LongSerializer, stringSerializer)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        super.typeParametersSerializers()

    override fun serialize(encoder: Encoder, value: RecoveryStamp) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.file)
        // size is written with encodeLongElement, so it keeps the full Long range.
        composite.encodeLongElement(descriptor, 1, value.size)
        composite.encodeStringElement(descriptor, 2, value.modified)
        composite.endStructure(descriptor)
    }
}
