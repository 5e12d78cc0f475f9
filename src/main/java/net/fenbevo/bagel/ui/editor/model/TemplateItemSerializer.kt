/*
 * Converts a TemplateItem to and from an object of eleven elements: nine required strings,
 * followed by an optional origin and an optional templateId. Deserialization fills nullable locals
 * from the reported indices and rejects every absent required field in one MissingFieldException.
 * It substitutes TemplateSource.OFFICIAL and an empty string for the optional pair when they are
 * absent. Serialization writes the nine strings in index order and leaves out origin or templateId
 * when they equal those same defaults, unless the format asks for defaults, so decoding an encoded
 * item gives the same values back. Index numbers must match across the descriptor,
 * childSerializers and both methods.
 */
package net.fenbevo.bagel.ui.editor.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import templates.TemplateItem
import templates.TemplateSource

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object TemplateItemSerializer : GeneratedSerializer<TemplateItem> {
    /**
     * Only origin and templateId are marked optional, which matches the defaults that deserialize
     * fills in for them.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.model.Template") {
        element<String>("id")
        element<String>("name")
        element<String>("path")
        element<String>("thumbnail")
        element<String>("thumbnailFillColor")
        element<String>("groupId")
        element<String>("hash")
        element<String>("host")
        element<String>("license")
        element<TemplateSource>("origin", isOptional = true)
        element<String>("templateId", isOptional = true)
    }

    /**
     * There are eleven entries, one per descriptor element in the same order, and index 9 is the
     * only one that is not a string.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        TemplateSource.serializer(),
        String.serializer(),
    )

    /**
     * Each field starts null so a missing key can be detected after the loop. Origin and
     * templateId also start null, but they are defaulted instead of reported.
     */
    override fun deserialize(decoder: Decoder): TemplateItem {
        var id: String? = null
        var name: String? = null
        var path: String? = null
        var thumbnail: String? = null
        var thumbnailFillColor: String? = null
        var groupId: String? = null
        var hash: String? = null
        var host: String? = null
        var license: String? = null
        var origin: TemplateSource? = null
        var templateId: String? = null

        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> id = decodeStringElement(descriptor, 0)
                    1 -> name = decodeStringElement(descriptor, 1)
                    2 -> path = decodeStringElement(descriptor, 2)
                    3 -> thumbnail = decodeStringElement(descriptor, 3)
                    4 -> thumbnailFillColor = decodeStringElement(descriptor, 4)
                    5 -> groupId = decodeStringElement(descriptor, 5)
                    6 -> hash = decodeStringElement(descriptor, 6)
                    7 -> host = decodeStringElement(descriptor, 7)
                    8 -> license = decodeStringElement(descriptor, 8)
                    9 -> origin = decodeSerializableElement(descriptor, 9, TemplateSource.serializer(), origin)
                    10 -> templateId = decodeStringElement(descriptor, 10)
                    // Any index outside 0 to 10 means the descriptor and this switch are out of
                    // step, which fails the decode.
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
        }

        // Every field but origin and templateId is required
        val missingFields = mutableListOf<String>()
        if (id == null) missingFields.add("id")
        if (name == null) missingFields.add("name")
        if (path == null) missingFields.add("path")
        if (thumbnail == null) missingFields.add("thumbnail")
        if (thumbnailFillColor == null) missingFields.add("thumbnailFillColor")
        if (groupId == null) missingFields.add("groupId")
        if (hash == null) missingFields.add("hash")
        if (host == null) missingFields.add("host")
        if (license == null) missingFields.add("license")
        // For example, an object lacking both hash and license fails with the list [hash, license]
        // and the serial name taken from the descriptor.
        if (missingFields.isNotEmpty()) {
            throw MissingFieldException(missingFields, descriptor.serialName)
        }

        // The nine !! calls are guarded by the throw above. Origin and templateId fall back to
        // OFFICIAL and an empty string when their keys were absent.
        return TemplateItem(
            id = id!!,
            name = name!!,
            path = path!!,
            thumbnail = thumbnail!!,
            thumbnailFillColor = thumbnailFillColor!!,
            groupId = groupId!!,
            hash = hash!!,
            host = host!!,
            license = license!!,
            origin = origin ?: TemplateSource.OFFICIAL,
            templateId = templateId ?: "",
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: TemplateItem
    ) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.id)
            encodeStringElement(descriptor, 1, value.name)
            encodeStringElement(descriptor, 2, value.path)
            encodeStringElement(descriptor, 3, value.thumbnail)
            encodeStringElement(descriptor, 4, value.thumbnailFillColor)
            encodeStringElement(descriptor, 5, value.groupId)
            encodeStringElement(descriptor, 6, value.hash)
            encodeStringElement(descriptor, 7, value.host)
            encodeStringElement(descriptor, 8, value.license)
            // shouldEncodeElementDefault reports whether the format wants default values written.
            // Otherwise origin is written only when it differs from OFFICIAL, the same default
            // deserialize uses, so omitting it loses nothing.
            if (shouldEncodeElementDefault(descriptor, 9) || value.origin != TemplateSource.OFFICIAL) {
                encodeSerializableElement(descriptor, 9, TemplateSource.serializer(), value.origin)
            }
            // The same rule applies to templateId: an empty string is skipped unless defaults are
            // requested, and decoding restores it as empty.
            if (shouldEncodeElementDefault(descriptor, 10) || value.templateId != "") {
                encodeStringElement(descriptor, 10, value.templateId)
            }
        }
    }

}
