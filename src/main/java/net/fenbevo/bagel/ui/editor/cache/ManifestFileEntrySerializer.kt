/*
 * Converts ManifestFileEntry to and from a structure with one optional, nullable element,
 * encryption-data, and hands the nested value to EncryptionDataSerializer. serialize omits the
 * element when it is null, unless the format encodes defaults. deserialize sets bit 1 in the mask
 * only when the element appears.
 */
@file:OptIn(InternalSerializationApi::class)
// The plugin's descriptor is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ManifestFileEntrySerializer
    : GeneratedSerializer<ManifestFileEntry> {
    override fun deserialize(decoder: Decoder): ManifestFileEntry {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var bUpstream: Any? = null
        var propagationInfo: Int = 0
        var decodeElementIndex: Boolean = true
        while (decodeElementIndex) {
            val info: Int = composite.decodeElementIndex(descriptor)
            when (info) {
                -1 -> decodeElementIndex = false
                0 -> {
                    // Passes the earlier decoded value back in as the previous value, so a decoder
                    // that merges can build on it. The result is held as Any? and cast to
                    // EncryptionData? when the object is built. An explicit null in the input
                    // still sets the bit.
                    bUpstream = composite.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        EncryptionDataSerializer,
                        bUpstream
                    )
                    propagationInfo = propagationInfo or 1
                }

                else -> throw UnknownFieldException(info)
            }
        }
        composite.endStructure(descriptor)
        return ManifestFileEntry(
            propagationInfo,
            bUpstream as EncryptionData?
        )
    }

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.cache.ManifestFileEntry",
            this as GeneratedSerializer<*>,
            1
        ).apply {
            this.addElement("encryption-data", true)
        }

    // The nullable wrapper matches the nullable encode and decode calls. A non-null serializer
    // here would describe the element as non-nullable.
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(EncryptionDataSerializer.nullable)

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        super.typeParametersSerializers()

    override fun serialize(encoder: Encoder, value: ManifestFileEntry) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // A null entry is written only when the format encodes defaults, so a plain entry normally
        // encodes as an empty structure.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.encryptionData != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                0,
                EncryptionDataSerializer,
                value.encryptionData
            )
        }
        composite.endStructure(descriptor)
    }
}
