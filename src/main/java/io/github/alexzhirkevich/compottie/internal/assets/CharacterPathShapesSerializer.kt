/*
 * Reads and writes CharacterPath.Shapes as a required list of GroupShape under shapes, plus an
 * optional shape element that by default wraps that list. serialize leaves shape out when it
 * equals GroupShape(shapes). deserialize rebuilds GroupShape from the decoded list when shape is
 * missing, so the two sides agree on the default.
 */
package io.github.alexzhirkevich.compottie.internal.assets

import io.github.alexzhirkevich.compottie.internal.shapes.GroupShape
import io.github.alexzhirkevich.compottie.internal.shapes.`GroupShape$$serializer`
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
internal object `CharacterPath$Shapes$$serializer` : GeneratedSerializer<CharacterPath.Shapes> {
    override val descriptor: SerialDescriptor = run {
        val desc = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.assets.CharacterPath.Shapes", this, 2)
        desc.addElement("shapes", false)
        desc.addElement("shape", true)
        desc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The list serializer comes from CharacterPath.Shapes.serializers[0]. serialize and
        // deserialize cast that same slot to a List<GroupShape> serializer without checking.
        return arrayOf(CharacterPath.Shapes.serializers[0], `GroupShape$$serializer`)
    }

    override fun serialize(encoder: Encoder, `value`: CharacterPath.Shapes) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        val shapes = `value`.shapes
        val shape = `value`.shape
        output.encodeSerializableElement(desc, 0, CharacterPath.Shapes.serializers[0] as KSerializer<List<GroupShape>>, shapes)
        // The default is computed from this value's own shapes. So shape is written only when it
        // differs, by equality, from a group built over that list.
        if (output.shouldEncodeElementDefault(desc, 1) || shape != GroupShape(shapes)) {
            output.encodeSerializableElement(desc, 1, `GroupShape$$serializer`, shape)
        }
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): CharacterPath.Shapes {
        var shapes: List<GroupShape>? = null
        var shape: GroupShape? = null
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var decoding = true

        while (decoding) {
            val index = input.decodeElementIndex(desc)
            when (index) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> shapes = input.decodeSerializableElement(desc, 0, CharacterPath.Shapes.serializers[0] as KSerializer<List<GroupShape>>, shapes)
                1 -> shape = input.decodeSerializableElement(desc, 1, `GroupShape$$serializer`, shape)
                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(desc)
        // A missing shapes element makes !! throw a NullPointerException. The non-null list is
        // kept in a local so the default shape is built from the very same list.
        val decodedShapes = shapes!!
        return CharacterPath.Shapes(decodedShapes, shape ?: GroupShape(decodedShapes))
    }
}
