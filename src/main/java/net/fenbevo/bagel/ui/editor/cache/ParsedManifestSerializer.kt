/*
 * Converts ParsedManifest to and from a structure of a file-entries map and a password-hint
 * string, both optional. The serializer for the map is not built here. deserialize, serialize and
 * childSerializers all read it from ParsedManifest.childSerializers by index. deserialize collects
 * elements in any order and records each one it sees in a bit mask.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object ParsedManifestSerializer
    : GeneratedSerializer<ParsedManifest> {
    override fun deserialize(decoder: Decoder): ParsedManifest {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        // Index 0 of this array must yield values castable to Map<String, ManifestFileEntry>,
        // since the decoded value is cast to that type when the object is built.
        val array = ParsedManifest.childSerializers
        var bUpstream: Any? = null
        var bUpstream1: String? = null
        var propagationInfo: Int = 0
        var decodeElementIndex: Boolean = true
        while (decodeElementIndex) {
            val info: Int = composite.decodeElementIndex(descriptor)
            when (info) {
                -1 -> decodeElementIndex = false
                0 -> {
                    bUpstream = composite.decodeSerializableElement(
                        descriptor,
                        0,
                        array[0] as KSerializer<Any?>,
                        bUpstream
                    )
                    propagationInfo = propagationInfo or 1
                }

                1 -> {
                    bUpstream1 = composite.decodeStringElement(descriptor, 1)
                    propagationInfo = propagationInfo or 2
                }

                else -> throw UnknownFieldException(info)
            }
        }
        composite.endStructure(descriptor)
        // The constructor takes the password hint before the file entries, the reverse of the
        // element order. The arguments must not be reordered to match the indices.
        return ParsedManifest(
            propagationInfo,
            bUpstream1,
            bUpstream as Map<String, ManifestFileEntry>?
        )
    }

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.cache.ParsedManifest",
            this as GeneratedSerializer<*>,
            2
        ).apply {
            // Both elements are optional, so an empty input structure decodes with mask 0.
            this.addElement("file-entries", true)
            this.addElement("password-hint", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ParsedManifest.childSerializers[0], StringSerializer)

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        super.typeParametersSerializers()

    override fun serialize(encoder: Encoder, value: ParsedManifest) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        val array = ParsedManifest.childSerializers
        // Map equality compares contents, so any empty map, whatever its implementation, counts as
        // the default and is skipped. A map with one entry is written.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.fileEntries != emptyMap<String, ManifestFileEntry>()) {
            composite.encodeSerializableElement(
                descriptor,
                0,
                array[0] as KSerializer<Any?>,
                value.fileEntries
            )
        }
        // An empty hint is skipped in the same way.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.passwordHint != "") {
            composite.encodeStringElement(descriptor, 1, value.passwordHint)
        }
        composite.endStructure(descriptor)
    }
}
