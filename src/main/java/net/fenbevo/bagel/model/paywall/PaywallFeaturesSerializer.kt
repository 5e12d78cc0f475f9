/*
 * Maps PaywallFeatures to a structure of four Boolean flags and back. Each flag is required.
 * deserialize records which flags appeared, in whatever order the decoder gives them, and throws
 * MissingFieldException for the first missing one. serialize writes all four, even when they are
 * false.
 */
package net.fenbevo.bagel.model.paywall

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object PaywallFeaturesSerializer : GeneratedSerializer<PaywallFeatures> {
    /**
     * Indices 0 to 3 tie each flag to its when branch and encode call. Renaming an element changes
     * the key formats use for it, and reordering means renumbering both.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.model.paywall.PaywallFeatures") {
            element("advancedDiagramming", Boolean.serializer().descriptor)
            element("taskManagement", Boolean.serializer().descriptor)
            element("ganttEditing", Boolean.serializer().descriptor)
            element("publicEditSharing", Boolean.serializer().descriptor)
        }

    /**
     * One Boolean serializer per element, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer()
    )

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun deserialize(decoder: Decoder): PaywallFeatures =
        decoder.decodeStructure(descriptor) {
            // These false values never reach the result unread: the seen checks below stop
            // construction until every flag has been decoded, so any false in the output came from
            // the input.
            var advancedDiagramming = false
            var taskManagement = false
            var ganttEditing = false
            var publicEditSharing = false
            var seenAdvancedDiagramming = false
            var seenTaskManagement = false
            var seenGanttEditing = false
            var seenPublicEditSharing = false
            while (true) {
                // Any index outside 0 to 3 falls into the else branch and aborts with
                // SerializationException. A repeated key overwrites the earlier flag.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        seenAdvancedDiagramming = true
                        advancedDiagramming = decodeBooleanElement(descriptor, 0)
                    }

                    1 -> {
                        seenTaskManagement = true
                        taskManagement = decodeBooleanElement(descriptor, 1)
                    }

                    2 -> {
                        seenGanttEditing = true
                        ganttEditing = decodeBooleanElement(descriptor, 2)
                    }

                    3 -> {
                        seenPublicEditSharing = true
                        publicEditSharing = decodeBooleanElement(descriptor, 3)
                    }

                    else -> throw SerializationException("Unknown element index $index")
                }
            }
            // Example: input with only advancedDiagramming and taskManagement fails on
            // ganttEditing, because the checks go in element order.
            if (!seenAdvancedDiagramming) throw MissingFieldException("advancedDiagramming", descriptor.serialName)
            if (!seenTaskManagement) throw MissingFieldException("taskManagement", descriptor.serialName)
            if (!seenGanttEditing) throw MissingFieldException("ganttEditing", descriptor.serialName)
            if (!seenPublicEditSharing) throw MissingFieldException("publicEditSharing", descriptor.serialName)
            PaywallFeatures(
                advancedDiagramming = advancedDiagramming,
                taskManagement = taskManagement,
                ganttEditing = ganttEditing,
                publicEditSharing = publicEditSharing,
            )
        }

    /**
     * Defaults are not skipped here, so a value with every flag false still produces four
     * elements.
     */
    override fun serialize(encoder: Encoder, value: PaywallFeatures) =
        encoder.encodeStructure(descriptor) {
            encodeBooleanElement(descriptor, 0, value.advancedDiagramming)
            encodeBooleanElement(descriptor, 1, value.taskManagement)
            encodeBooleanElement(descriptor, 2, value.ganttEditing)
            encodeBooleanElement(descriptor, 3, value.publicEditSharing)
        }
}
