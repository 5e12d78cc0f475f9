/*
 * Converts TaskImageLoaderOptions to and from a three-element structure: two required strings,
 * frontColor and backColor, and an optional nullable float, progress. The descriptor fixes element
 * names and indices, and childSerializers supplies the matching element serializers. Deserialize
 * and serialize walk the same indices 0 to 2 between beginStructure and endStructure. Decoding
 * records in a bit mask which elements appeared and passes it with the values to the
 * TaskImageLoaderOptions constructor.
 */
package net.fenbevo.bagel.ui.editor

import annotations.Serializable
import builtins.nullable
import descriptors.SerialDescriptor
import encoding.Decoder
import encoding.Encoder
import serial.KSerializer
import serial.UnknownFieldException
import serializers.FloatSerializer
import serializers.GeneratedSerializer
import serializers.InternalSerializers
import serializers.PluginGeneratedSerialDescriptor
import serializers.StringSerializer

@Serializable
object `TaskImageLoaderOptions$$serializer` : GeneratedSerializer<TaskImageLoaderOptions> {

    /**
     * The indices set by these addElement calls are the ones deserialize matches on and serialize
     * writes to, so their order must stay in step with both methods; the second argument marks
     * only progress as optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.TaskImageLoaderOptions", this, 3).apply {
            addElement("frontColor", false)
            addElement("backColor", false)
            addElement("progress", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Progress is the only element whose serializer accepts null; the two colors use the plain
        // string serializer.
        val progressSerializer = FloatSerializer.nullable
        return arrayOf(StringSerializer, StringSerializer, progressSerializer)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = InternalSerializers.EMPTY_SERIALIZER_ARRAY

    override fun deserialize(decoder: Decoder): TaskImageLoaderOptions {
        val composite = decoder.beginStructure(descriptor)
        var frontColor: String? = null
        var readAll = true
        // Bit mask of the elements that were read.
        var seen = 0
        var backColor: String? = null
        var progress: Float? = null
        while (readAll) {
            // Elements come in whatever order the format supplies; -1 means none remain and ends
            // the loop, and an index outside 0 to 2 aborts with UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> readAll = false
                0 -> {
                    frontColor = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    backColor = composite.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    // The current progress is passed as the previous value, so a repeated index
                    // hands the decoder what was read before.
                    progress = composite.decodeNullableSerializableElement(descriptor, 2, FloatSerializer, progress)
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Each element read sets its own bit: with frontColor and backColor present and progress
        // absent, seen is 1 or 2 = 3 and progress stays null.
        return TaskImageLoaderOptions(seen, frontColor, backColor, progress)
    }

    override fun serialize(encoder: Encoder, value: TaskImageLoaderOptions) {
        val composite = encoder.beginStructure(descriptor)
        val frontColor = value.frontColor
        val progress = value.progress
        composite.encodeStringElement(descriptor, 0, frontColor)
        composite.encodeStringElement(descriptor, 1, value.backColor)
        // The optional progress is left out while it holds its default.
        if (composite.shouldEncodeElementDefault(descriptor, 2) || progress != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, FloatSerializer, progress)
        }
        composite.endStructure(descriptor)
    }
}
