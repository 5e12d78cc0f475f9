/*
 * Converts TaskGlobalSettings to and from kotlinx.serialization formats through three optional
 * nullable string elements, whose defaults are "block", "hidden" and "skip". deserialize records
 * in a bitmask which elements were actually read. An element that is present but null therefore
 * stays null, while an absent one takes its default. serialize writes an element only when it
 * differs from its default or when the format asks for defaults. This matches the decode side, so
 * values survive a round trip.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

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

@OptIn(InternalSerializationApi::class)
object TaskGlobalSettingsSerializer : GeneratedSerializer<TaskGlobalSettings> {
    /**
     * The order of these calls sets indices 0 to 2, which the when branches and the flag bits 0x1,
     * 0x2 and 0x4 depend on.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.viewmodel.TaskGlobalSettings",
            TaskGlobalSettingsSerializer,
            3
        ).also {
            it.addElement("topicTasksDisplay", true)
            it.addElement("topicTasksCreatorVisibility", true)
            it.addElement("nonWorkingDaysSkipping", true)
        }

    /**
     * Each element is a nullable String, listed in descriptor index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder): TaskGlobalSettings {
        val fields = decoder.beginStructure(descriptor)
        // These start as null; whether null means absent is decided by flag, not by the value.
        var topicTasksDisplay: String? = null
        var topicTasksCreatorVisibility: String? = null
        var nonWorkingDaysSkipping: String? = null

        // Bits of the elements present in the input; absent ones take their defaults
        var flag = 0
        var read = true
        while (read) {
            // Any index other than 0 to 2 fails with UnknownFieldException.
            when (val index = fields.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> read = false
                0 -> {
                    val result = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        String.serializer(),
                        topicTasksDisplay
                    )
                    topicTasksDisplay = result
                    // The bit is set even when the decoded value is null, because being present
                    // and being null are treated differently here.
                    flag = flag or 0x1
                }

                1 -> {
                    val result = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        String.serializer(),
                        topicTasksCreatorVisibility
                    )
                    topicTasksCreatorVisibility = result
                    flag = flag or 0x2
                }

                2 -> {
                    val result = fields.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        String.serializer(),
                        nonWorkingDaysSkipping
                    )
                    nonWorkingDaysSkipping = result
                    flag = flag or 0x4
                }

                else -> throw UnknownFieldException(index)
            }
        }
        fields.endStructure(descriptor)
        // Example: input {"topicTasksDisplay": null} gives flag 0x1, so the result is (null,
        // "hidden", "skip"), while input {} gives ("block", "hidden", "skip").
        return TaskGlobalSettings(
            if ((flag and 0x1) != 0) topicTasksDisplay else "block",
            if ((flag and 0x2) != 0) topicTasksCreatorVisibility else "hidden",
            if ((flag and 0x4) != 0) nonWorkingDaysSkipping else "skip",
        )
    }

    override fun serialize(encoder: Encoder, value: TaskGlobalSettings) {
        encoder.beginStructure(descriptor).also { output ->
            if (output.shouldEncodeElementDefault(descriptor, 0) || value.topicTasksDisplay != "block") {
                output.encodeNullableSerializableElement(
                    descriptor,
                    0,
                    String.serializer(),
                    value.topicTasksDisplay
                )
            }

            // Same rule as above with "hidden" as the default.
            if (output.shouldEncodeElementDefault(descriptor, 1) || value.topicTasksCreatorVisibility != "hidden") {
                output.encodeNullableSerializableElement(
                    descriptor,
                    1,
                    String.serializer(),
                    value.topicTasksCreatorVisibility
                )
            }

            // Same rule as above with "skip" as the default.
            if (output.shouldEncodeElementDefault(descriptor, 2) || value.nonWorkingDaysSkipping != "skip") {
                output.encodeNullableSerializableElement(
                    descriptor,
                    2,
                    String.serializer(),
                    value.nonWorkingDaysSkipping
                )
            }
        }.endStructure(descriptor)
    }

    /**
     * TaskGlobalSettings has no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
