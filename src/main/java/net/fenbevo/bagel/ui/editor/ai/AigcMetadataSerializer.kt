/*
 * Converts AigcMetadata to and from any kotlinx.serialization format as a structure of seven
 * string elements, keyed by the names registered on the descriptor. serialize writes the elements
 * in index order 0 to 6. deserialize accepts them in whatever order the decoder reports and
 * records each index it sees as a bit in a mask, which it passes to the AigcMetadata constructor
 * along with the values. The descriptor, childSerializers, serialize and deserialize all share one
 * index numbering, so any change to an element must be made in all four places.
 */
@file:OptIn(InternalSerializationApi::class)
// The plugin's descriptor and primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.ai

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AigcMetadataSerializer
    : GeneratedSerializer<AigcMetadata> {
    // Loops on decodeElementIndex until it returns -1, storing each element in its own variable
    // and setting bit (1 shl index). An index outside 0..6 throws UnknownFieldException instead of
    // being skipped. For input holding only Label and ProduceID, the mask is 1 or 4 = 5 and the
    // other five strings stay null.
    override fun deserialize(decoder: Decoder): AigcMetadata {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var bUpstream: String? = null
        var bUpstream1: String? = null
        var bUpstream2: String? = null
        var bUpstream3: String? = null
        var bUpstream4: String? = null
        var bUpstream5: String? = null
        var bUpstream6: String? = null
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
                    bUpstream1 = composite.decodeStringElement(descriptor, 1)
                    propagationInfo = propagationInfo or 2
                }

                2 -> {
                    bUpstream2 = composite.decodeStringElement(descriptor, 2)
                    propagationInfo = propagationInfo or 4
                }

                3 -> {
                    bUpstream3 = composite.decodeStringElement(descriptor, 3)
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

                6 -> {
                    bUpstream6 = composite.decodeStringElement(descriptor, 6)
                    propagationInfo = propagationInfo or 64
                }

                else -> throw UnknownFieldException(info)
            }
        }
        // endStructure comes after the loop has consumed every element, so the decoder finishes
        // the structure before the object is built.
        composite.endStructure(descriptor)
        return AigcMetadata(
            propagationInfo,
            bUpstream,
            bUpstream1,
            bUpstream2,
            bUpstream3,
            bUpstream4,
            bUpstream5,
            bUpstream6
        )
    }

    // These serial names are the keys seen in encoded data, listed in index order. The second
    // argument of addElement marks an element optional. Only the two reserved codes are optional,
    // which matches the default checks in serialize. The count 7 must equal the number of
    // addElement calls.
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.ai.AigcMetadata",
            this as GeneratedSerializer<*>,
            7
        ).apply {
            this.addElement("Label", false)
            this.addElement("ContentProducer", false)
            this.addElement("ProduceID", false)
            this.addElement("ReservedCode1", true)
            this.addElement("ContentPropagator", false)
            this.addElement("PropagateID", false)
            this.addElement("ReservedCode2", true)
        }

    // Holds one serializer per element in index order. All seven are StringSerializer, matching
    // the decodeStringElement and encodeStringElement calls.
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        return arrayOf(
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        super.typeParametersSerializers()

    override fun serialize(encoder: Encoder, value: AigcMetadata) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.label)
        composite.encodeStringElement(descriptor, 1, value.contentProducer)
        composite.encodeStringElement(descriptor, 2, value.produceID)
        // An optional element is written only when the format asks for defaults or the value
        // differs from the empty string, so an empty reserved code is normally absent from the
        // output.
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.reservedCode1 != "") {
            composite.encodeStringElement(descriptor, 3, value.reservedCode1)
        }
        composite.encodeStringElement(descriptor, 4, value.contentPropagator)
        composite.encodeStringElement(descriptor, 5, value.propagateID)
        if (composite.shouldEncodeElementDefault(descriptor, 6) || value.reservedCode2 != "") {
            composite.encodeStringElement(descriptor, 6, value.reservedCode2)
        }
        composite.endStructure(descriptor)
    }
}
