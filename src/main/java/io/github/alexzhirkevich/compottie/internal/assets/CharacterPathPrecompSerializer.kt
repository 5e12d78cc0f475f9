/*
 * Reads and writes a CharacterPath.Precomp as six optional elements: refId, a transform, ip, op,
 * sr and an embedded PrecompositionLayer. The layer element is tied to the others. When it is
 * absent on input, deserialize builds a PrecompositionLayer from sr, the transform, ip, op and
 * refId. In turn, serialize leaves the layer out exactly when it equals the layer that rebuild
 * would produce. Both methods share this one rule, so changing it in only one of them breaks round
 * trips.
 */
package io.github.alexzhirkevich.compottie.internal.assets

import io.github.alexzhirkevich.compottie.internal.helpers.Transform
import io.github.alexzhirkevich.compottie.internal.helpers.`Transform$$serializer`
import io.github.alexzhirkevich.compottie.internal.layers.PrecompositionLayer
import io.github.alexzhirkevich.compottie.internal.layers.`PrecompositionLayer$$serializer`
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
internal object `CharacterPath$Precomp$$serializer` : GeneratedSerializer<CharacterPath.Precomp> {
    override val descriptor: SerialDescriptor = run {
        val desc = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.assets.CharacterPath.Precomp", this, 6)
        desc.addElement("refId", true)
        desc.addElement("tr", true)
        desc.addElement("ip", true)
        desc.addElement("op", true)
        desc.addElement("sr", true)
        desc.addElement("layer", true)
        desc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Element 1 uses the plain Transform serializer, while refId, ip, op and layer are wrapped
        // as nullable.
        return arrayOf(String.serializer().nullable, `Transform$$serializer`, Float.serializer().nullable, Float.serializer().nullable, Float.serializer(), `PrecompositionLayer$$serializer`.nullable)
    }

    override fun serialize(encoder: Encoder, `value`: CharacterPath.Precomp) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        val refId = `value`.refId
        val tr = `value`.tr
        val ip = `value`.ip
        val op = `value`.op
        val sr = `value`.sr
        val layer = `value`.layer
        // Each property is read into a local once, so every comparison and write below sees the
        // same values.
        if (output.shouldEncodeElementDefault(desc, 0) || refId != null) {
            output.encodeNullableSerializableElement(desc, 0, String.serializer(), refId)
        }
        // A fresh Transform() is built for the comparison, so tr is written unless it equals a
        // default-constructed Transform by equality.
        if (output.shouldEncodeElementDefault(desc, 1) || tr != Transform()) {
            output.encodeSerializableElement(desc, 1, `Transform$$serializer`, tr)
        }
        if (output.shouldEncodeElementDefault(desc, 2) || ip != null) {
            output.encodeNullableSerializableElement(desc, 2, Float.serializer(), ip)
        }
        if (output.shouldEncodeElementDefault(desc, 3) || op != null) {
            output.encodeNullableSerializableElement(desc, 3, Float.serializer(), op)
        }
        // sr is omitted when it is 1F, which is its starting value in deserialize.
        if (output.shouldEncodeElementDefault(desc, 4) || sr != 1F) {
            output.encodeFloatElement(desc, 4, sr)
        }
        // When defaults are not forced, the layer is compared with what deserialize would rebuild.
        // With refId set, that is PrecompositionLayer(sr, tr, ip, op, refId); without refId, it is
        // null. For example, with refId set, sr 1F, no ip or op, and a layer equal to
        // PrecompositionLayer(1F, tr, null, null, refId), element 5 is dropped.
        if (!output.shouldEncodeElementDefault(desc, 5)) {
            val defaultLayer = if (refId != null) {
                PrecompositionLayer(sr, tr, ip, op, refId)
            } else {
                null
            }
            if (layer == defaultLayer) {
                // The structure must still be closed before this early return; otherwise the
                // encoder is left inside an open object.
                output.endStructure(desc)
                return
            }
        }
        output.encodeNullableSerializableElement(desc, 5, `PrecompositionLayer$$serializer`, layer)
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): CharacterPath.Precomp {
        var refId: String? = null
        var tr: Transform? = null
        var ip: Float? = null
        var op: Float? = null
        var sr = 1F
        var layer: PrecompositionLayer? = null
        // Records whether element 5 appeared at all, since layer alone cannot tell an explicit
        // null from a missing element.
        var layerDecoded = false
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var decoding = true

        while (decoding) {
            val index = input.decodeElementIndex(desc)
            when (index) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> refId = input.decodeNullableSerializableElement(desc, 0, String.serializer(), refId)
                1 -> tr = input.decodeSerializableElement(desc, 1, `Transform$$serializer`, tr)
                2 -> ip = input.decodeNullableSerializableElement(desc, 2, Float.serializer(), ip)
                3 -> op = input.decodeNullableSerializableElement(desc, 3, Float.serializer(), op)
                4 -> sr = input.decodeFloatElement(desc, 4)
                5 -> {
                    layer = input.decodeNullableSerializableElement(desc, 5, `PrecompositionLayer$$serializer`, layer)
                    layerDecoded = true
                }

                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(desc)
        // A missing tr becomes a default Transform, and that same instance goes into both the
        // Precomp and any rebuilt layer.
        val transform = tr ?: Transform()
        // Without an explicit layer, one is built from the referenced asset and the other fields
        val resolvedLayer = when {
            // A decoded layer takes priority even when it is an explicit null. Only an absent
            // layer together with a refId leads to a rebuild, and with neither present the layer
            // stays null.
            layerDecoded -> layer
            refId != null -> PrecompositionLayer(sr, transform, ip, op, refId)
            else -> null
        }
        return CharacterPath.Precomp(refId, transform, ip, op, sr, resolvedLayer)
    }
}
