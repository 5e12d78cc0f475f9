// The plugin's descriptor and primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import snowdance.ImportResources
import snowdance.ImportSource

/**
 * Reads and writes ImportResources.ImportOption as three required elements in a fixed index order:
 * id (0), identifiers (1) and source (2).
 */
@OptIn(InternalSerializationApi::class)
public object `ImportResources$ImportOption$$serializer` : GeneratedSerializer<ImportResources.ImportOption> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.ImportResources.ImportOption",
        this,
        3,
    ).apply {
        // The position of each addElement call is the element index used in deserialize and
        // serialize, so reordering these lines changes which value lands in which field.
        addElement("id", isOptional = false)
        addElement("identifiers", isOptional = false)
        addElement("source", isOptional = false)
    }

    /**
     * Element 0 uses a plain StringSerializer. Elements 1 and 2 take the serializers at the same
     * positions in the ImportOption.childSerializers array. None of them is wrapped as nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = ImportResources.ImportOption.childSerializers
        return arrayOf(
            StringSerializer,
            childSerializers[1],
            childSerializers[2],
        )
    }

    /**
     * Elements are decoded in whatever order the decoder reports their indices. The loop ends only
     * on DECODE_DONE, so endStructure runs only after a completed read.
     */
    override fun deserialize(decoder: Decoder): ImportResources.ImportOption {
        val output = decoder.beginStructure(descriptor)
        val childSerializers = ImportResources.ImportOption.childSerializers
        var id: String? = null
        // Bit mask of the elements read from the input.
        var seen = 0
        var identifiers: List<*>? = null
        var source: ImportSource? = null
        mainLoop@ while (true) {
            when (val index = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                0 -> {
                    id = output.decodeStringElement(descriptor, index)
                    // The bits are 1 for id, 2 for identifiers and 4 for source. An input that
                    // holds only id and source gives 1 or 4 = 5 and leaves identifiers null.
                    seen = seen or 1
                }
                1 -> {
                    // The serializer array is star-typed, so the result is cast back to List<*>.
                    // The current value is handed in as the previous value.
                    identifiers = output.decodeSerializableElement(
                        descriptor,
                        index,
                        childSerializers[1],
                        identifiers,
                    ) as List<*>
                    seen = seen or 2
                }
                2 -> {
                    source = output.decodeSerializableElement(
                        descriptor,
                        index,
                        childSerializers[2],
                        source,
                    ) as ImportSource
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        output.endStructure(descriptor)
        // The constructor takes the mask first, then id, identifiers and source in index order.
        return ImportResources.ImportOption(
            seen,
            id,
            identifiers,
            source,
        )
    }

    /**
     * All three elements are written on each call, in index order, with no default check. They use
     * the same childSerializers array that deserialize reads.
     */
    override fun serialize(encoder: Encoder, value: ImportResources.ImportOption) {
        val output = encoder.beginStructure(descriptor)
        val childSerializers = ImportResources.ImportOption.childSerializers
        output.encodeStringElement(
            descriptor,
            index = 0,
            value.id,
        )
        output.encodeSerializableElement(
            descriptor,
            index = 1,
            childSerializers[1],
            value.identifiers,
        )
        output.encodeSerializableElement(
            descriptor,
            index = 2,
            childSerializers[2],
            value.source,
        )
        output.endStructure(descriptor)
    }
}
