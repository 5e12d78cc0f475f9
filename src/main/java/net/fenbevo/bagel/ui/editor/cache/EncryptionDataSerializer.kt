/*
 * Converts EncryptionData to and from a structure of six elements, two Ints and four Strings,
 * stored under hyphenated serial names. Four elements carry defaults that serialize leaves out
 * when unchanged, while salt and iv are always written. deserialize gathers the elements in any
 * order and marks each index it sees in a bit mask, which it passes first to the EncryptionData
 * constructor.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object EncryptionDataSerializer
    : GeneratedSerializer<EncryptionData> {
    // Int elements start at 0 and String elements at null until they are read, and the mask tells
    // which ones were really present. With only salt and iv in the input, the mask is 16 or 32 =
    // 48.
    override fun deserialize(decoder: Decoder): EncryptionData {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var bUpstream: Int = 0
        var bUpstream1: String? = null
        var bUpstream2: String? = null
        var bUpstream3: Int = 0
        var bUpstream4: String? = null
        var bUpstream5: String? = null
        var propagationInfo: Int = 0
        var decodeElementIndex: Boolean = true
        // A return of -1 ends the loop. Any index past 5 throws UnknownFieldException.
        while (decodeElementIndex) {
            val info: Int = composite.decodeElementIndex(descriptor)
            when (info) {
                -1 -> decodeElementIndex = false
                0 -> {
                    bUpstream = composite.decodeIntElement(descriptor, 0)
                    propagationInfo = propagationInfo or 1
                }

                1 -> {
                    bUpstream1 = composite.decodeStringElement(descriptor, 1)
                    propagationInfo = propagationInfo or 2
                }

                2 -> {
                    bUpstream2 = composite.decodeStringElement(descriptor, 2)
                    propagationInfo = propagationInfo or 4
                }

                3 -> {
                    bUpstream3 = composite.decodeIntElement(descriptor, 3)
                    propagationInfo = propagationInfo or 8
                }

                4 -> {
                    bUpstream4 = composite.decodeStringElement(descriptor, 4)
                    propagationInfo = propagationInfo or 16
                }

                5 -> {
                    bUpstream5 = composite.decodeStringElement(descriptor, 5)
                    propagationInfo = propagationInfo or 32
                }

                else -> throw UnknownFieldException(info)
            }
        }
        composite.endStructure(descriptor)
        return EncryptionData(
            propagationInfo,
            bUpstream,
            bUpstream1,
            bUpstream2,
            bUpstream3,
            bUpstream4,
            bUpstream5
        )
    }

    // The hyphenated names are what appear in encoded data, so renaming one breaks reading data
    // already written. Only salt and iv are required. The other four are optional, matching the
    // default comparisons in serialize.
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.cache.EncryptionData",
            this as GeneratedSerializer<*>,
            6
        ).apply {
            this.addElement("iteration-count", true)
            this.addElement("algorithm-name", true)
            this.addElement("key-derivation-name", true)
            this.addElement("size", true)
            this.addElement("salt", false)
            this.addElement("iv", false)
        }

    // The order must follow the element indices: iteration-count and size are Int, and the rest
    // are String.
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        val intSerializer = IntSerializer
        return arrayOf(
            intSerializer,
            stringSerializer,
            stringSerializer,
            intSerializer,
            stringSerializer,
            stringSerializer
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        super.typeParametersSerializers()

    override fun serialize(encoder: Encoder, value: EncryptionData) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // Each optional element is skipped when it equals the value compared here, unless the
        // format encodes defaults. For example, an iteration count of 1024 is left out and 2048 is
        // written. The same rule applies below, so a size of 128 is omitted.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.iterationCount != 1024) {
            composite.encodeIntElement(descriptor, 0, value.iterationCount)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.algorithmName != "AES/CBC/PKCS5Padding") {
            composite.encodeStringElement(descriptor, 1, value.algorithmName)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.keyDerivationName != "PBKDF2WithHmacSHA512") {
            composite.encodeStringElement(descriptor, 2, value.keyDerivationName)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.size != 128) {
            composite.encodeIntElement(descriptor, 3, value.size)
        }
        // salt and iv are required, so they are written unconditionally.
        composite.encodeStringElement(descriptor, 4, value.salt)
        composite.encodeStringElement(descriptor, 5, value.iv)
        composite.endStructure(descriptor)
    }
}
