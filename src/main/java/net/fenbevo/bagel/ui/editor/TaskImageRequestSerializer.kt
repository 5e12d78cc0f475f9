/*
 * Converts TaskImageRequest to and from a two-element structure: the required string
 * taskImageAppearance at index 0 and the required options at index 1. The contents of options are
 * handled by the nested TaskImageLoaderOptions serializer within this structure. Deserialize
 * collects both values and a bit mask for the TaskImageRequest constructor, and serialize always
 * writes both.
 */
package net.fenbevo.bagel.ui.editor

import annotations.Serializable
import descriptors.SerialDescriptor
import encoding.Decoder
import encoding.Encoder
import serial.KSerializer
import serial.UnknownFieldException
import serializers.GeneratedSerializer
import serializers.InternalSerializers
import serializers.PluginGeneratedSerialDescriptor
import serializers.StringSerializer

@Serializable
object `TaskImageRequest$$serializer` : GeneratedSerializer<TaskImageRequest> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.TaskImageRequest", this, 2).apply {
            addElement("taskImageAppearance", false)
            addElement("options", false)
        }

    /**
     * The order here matches the descriptor indices: a string serializer for index 0 and the
     * options serializer for index 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, `TaskImageLoaderOptions$$serializer`)

    override fun typeParametersSerializers(): Array<KSerializer<*>> = InternalSerializers.EMPTY_SERIALIZER_ARRAY

    override fun deserialize(decoder: Decoder): TaskImageRequest {
        val composite = decoder.beginStructure(descriptor)
        var taskImageAppearance: String? = null
        var readAll = true
        // Bit mask of the elements that were read.
        var seen = 0
        var options: TaskImageLoaderOptions? = null
        while (readAll) {
            // As in the options serializer, -1 ends reading and any index other than 0 or 1 throws
            // UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> readAll = false
                0 -> {
                    taskImageAppearance = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    options = composite.decodeSerializableElement(
                        descriptor, 1, `TaskImageLoaderOptions$$serializer`, options
                    )
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // With both elements present seen is 1 or 2 = 3; an absent element leaves its value null
        // and its bit clear.
        return TaskImageRequest(seen, taskImageAppearance, options)
    }

    override fun serialize(encoder: Encoder, value: TaskImageRequest) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.taskImageAppearance)
        // Neither element is optional in the descriptor, so both are written unconditionally and
        // options is never skipped.
        composite.encodeSerializableElement(descriptor, 1, `TaskImageLoaderOptions$$serializer`, value.options)
        composite.endStructure(descriptor)
    }
}
