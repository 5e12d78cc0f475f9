/*
 * Converts a ShapeLayer to and from any kotlinx.serialization format through a table of 18 named
 * elements, ks through shapes. Each position is shared by the descriptor, childSerializers, the
 * decode branches and the encode checks. deserialize collects elements in whatever order they
 * arrive and marks each index it reads in a bitmask. It then passes that mask first, followed by
 * every value, to the ShapeLayer constructor. serialize writes elements in index order and drops
 * any element equal to its reference value unless the format requests defaults. Unlike the
 * precomposition table, every element here is optional, and slots 1, 8, 13, 15 and 17 take their
 * serializers from ShapeLayer.childSerializers.
 */
package io.github.alexzhirkevich.compottie.internal.layers

import annotations.ClassAnnotationImpl

import helpers.LottieBlendMode
import helpers.MatteMode
import helpers.Transform

import io.github.alexzhirkevich.compottie.internal.helpers.`LottieBlendMode$$serializer`
import io.github.alexzhirkevich.compottie.internal.helpers.`MatteMode$$serializer`
import io.github.alexzhirkevich.compottie.internal.helpers.`Transform$$serializer`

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

import layers.ShapeLayer

/**
 * Stateless singleton. The opt-in covers the internal serialization API it implements, and the
 * suppression covers the unchecked casts of childSerializers entries.
 */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object `ShapeLayer$$serializer` : GeneratedSerializer<ShapeLayer> {

    /**
     * Entry i serves element i, so the array must keep 18 entries in descriptor order. Nullable
     * wrappers mark elements that may be null, such as ind at index 2. The plain Float at index 9
     * and Boolean at index 14 are for sr and hd, which are never null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Slots 1, 8, 13, 15 and 17 are taken from the layer class's table at the same positions.
        val childSerializers = ShapeLayer.childSerializers
        return arrayOf(
            `Transform$$serializer`,
            childSerializers[1],
            Int.serializer().nullable,
            `LottieBlendMode$$serializer`,
            Float.serializer().nullable,
            Float.serializer().nullable,
            Float.serializer().nullable,
            String.serializer().nullable,
            childSerializers[8],
            Float.serializer(),
            Int.serializer().nullable,
            `MatteMode$$serializer`.nullable,
            Int.serializer().nullable,
            (childSerializers[13] as KSerializer<Any>).nullable,
            Boolean.serializer(),
            (childSerializers[15] as KSerializer<Any>).nullable,
            Boolean.serializer().nullable,
            childSerializers[17]
        )
    }

    /**
     * Any element may be missing, so each local starts at null, 0.0f or false and is overwritten
     * only when its index is read.
     */
    override fun deserialize(decoder: Decoder): ShapeLayer {
        val fields = decoder.beginStructure(descriptor)
        val childSerializers = ShapeLayer.childSerializers
        var ks: Transform? = null
        var ao = false
        var ind: Int? = null
        var bm: LottieBlendMode? = null
        var ip: Float? = null
        var op: Float? = null
        var st: Float? = null
        var nm: String? = null
        var ef: List<*>? = null
        var sr = 0.0f
        var parent: Int? = null
        var tt: MatteMode? = null
        var tp: Int? = null
        var td: Boolean? = null
        var hd = false
        var masksProperties: List<*>? = null
        var hasMask: Boolean? = null
        var shapes: List<*>? = null
        // One bit per element index that was present in the input
        var seen = 0
        var reading = true

        // Runs until DECODE_DONE. Each index decodes its element and sets bit (1 shl index) in
        // seen, and any index outside 0..17 throws UnknownFieldException.
        while (reading) {
            when (val index = fields.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    ks = fields.decodeSerializableElement(
                        descriptor,
                        0,
                        `Transform$$serializer`,
                        ks
                    )
                    // For example, input containing only ks and shapes sets 0x1 and 0x20000, which
                    // gives seen = 0x20001.
                    seen = seen or 0x1
                }
                1 -> {
                    // ao goes through the class's slot-1 serializer rather than
                    // Boolean.serializer(), so the input forms it accepts are those of that
                    // serializer.
                    ao = fields.decodeSerializableElement(
                        descriptor,
                        1,
                        childSerializers[1] as KSerializer<Boolean>,
                        ao
                    )
                    seen = seen or 0x2
                }
                2 -> {
                    ind = fields.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), ind)
                    seen = seen or 0x4
                }
                3 -> {
                    // bm uses a non-null serializer and remains null only when its key is absent.
                    bm = fields.decodeSerializableElement(
                        descriptor, 3, `LottieBlendMode$$serializer`, bm
                    )
                    seen = seen or 0x8
                }
                4 -> {
                    ip = fields.decodeNullableSerializableElement(descriptor, 4, Float.serializer(), ip)
                    seen = seen or 0x10
                }
                5 -> {
                    op = fields.decodeNullableSerializableElement(descriptor, 5, Float.serializer(), op)
                    seen = seen or 0x20
                }
                6 -> {
                    st = fields.decodeNullableSerializableElement(descriptor, 6, Float.serializer(), st)
                    seen = seen or 0x40
                }
                7 -> {
                    nm = fields.decodeNullableSerializableElement(descriptor, 7, String.serializer(), nm)
                    seen = seen or 0x80
                }
                8 -> {
                    // The previous ef is passed as the old value, so a repeated key hands the
                    // earlier list to the decoder. The seen bit is just set again.
                    ef = fields.decodeSerializableElement(
                        descriptor,
                        8,
                        childSerializers[8] as KSerializer<List<*>>,
                        ef
                    )
                    seen = seen or 0x100
                }
                9 -> {
                    sr = fields.decodeFloatElement(descriptor, 9)
                    seen = seen or 0x200
                }
                10 -> {
                    parent = fields.decodeNullableSerializableElement(descriptor, 10, Int.serializer(), parent)
                    seen = seen or 0x400
                }
                11 -> {
                    tt = fields.decodeNullableSerializableElement(
                        descriptor,
                        11,
                        `MatteMode$$serializer`,
                        tt
                    )
                    seen = seen or 0x800
                }
                12 -> {
                    tp = fields.decodeNullableSerializableElement(descriptor, 12, Int.serializer(), tp)
                    seen = seen or 0x1000
                }
                13 -> {
                    // The slot-13 serializer is cast to a nullable Boolean type, matching the
                    // nullable wrapper at index 13 in childSerializers.
                    td = fields.decodeNullableSerializableElement(
                        descriptor,
                        13,
                        childSerializers[13] as KSerializer<Boolean?>,
                        td
                    )
                    seen = seen or 0x2000
                }
                14 -> {
                    hd = fields.decodeBooleanElement(descriptor, 14)
                    seen = seen or 0x4000
                }
                15 -> {
                    // The cast only fixes the static list type. The elements are whatever the
                    // class's slot-15 serializer produces.
                    masksProperties = fields.decodeNullableSerializableElement(
                        descriptor,
                        15,
                        childSerializers[15] as KSerializer<List<*>?>,
                        masksProperties
                    )
                    seen = seen or 0x8000
                }
                16 -> {
                    hasMask = fields.decodeNullableSerializableElement(descriptor, 16, Boolean.serializer(), hasMask)
                    seen = seen or 0x10000
                }
                17 -> {
                    // Index 17 is the highest and sets bit 0x20000. A mask with all 18 bits set is
                    // 0x3FFFF.
                    shapes = fields.decodeSerializableElement(
                        descriptor,
                        17,
                        childSerializers[17] as KSerializer<List<*>>,
                        shapes
                    )
                    seen = seen or 0x20000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Pairs with beginStructure and has to run after the loop has ended.
        fields.endStructure(descriptor)

        // seen comes first, then the values in element order 0 to 17. This positional order must
        // match the constructor's parameters.
        return ShapeLayer(
            seen,
            ks,
            ao,
            ind,
            bm,
            ip,
            op,
            st,
            nm,
            ef,
            sr,
            parent,
            tt,
            tp,
            td,
            hd,
            masksProperties,
            hasMask,
            shapes
        )
    }

    /**
     * Writes elements 0 to 17 in order, and none of them unconditionally. A layer whose every
     * field equals its reference value, written to a format that does not encode defaults,
     * therefore produces an empty structure.
     */
    override fun serialize(encoder: Encoder, value: ShapeLayer) {
        val output = encoder.beginStructure(descriptor)
        val childSerializers = ShapeLayer.childSerializers
        // A new Transform() is built on each call for this comparison, so whether ks is omitted
        // depends on Transform's equals.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.ks != Transform()) {
            output.encodeSerializableElement(descriptor, 0, `Transform$$serializer`, value.ks)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.ao) {
            output.encodeSerializableElement(
                descriptor, 1, childSerializers[1] as KSerializer<Boolean>, value.ao
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.ind != null) {
            output.encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.ind)
        }
        // bm is omitted only when it equals LottieBlendMode(0).
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.bm != LottieBlendMode(0)) {
            output.encodeSerializableElement(descriptor, 3, `LottieBlendMode$$serializer`, value.bm)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.ip != null) {
            output.encodeNullableSerializableElement(descriptor, 4, Float.serializer(), value.ip)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.op != null) {
            output.encodeNullableSerializableElement(descriptor, 5, Float.serializer(), value.op)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.st != null) {
            output.encodeNullableSerializableElement(descriptor, 6, Float.serializer(), value.st)
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.nm != null) {
            output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.nm)
        }
        // ef is compared structurally with an empty list, so an empty ef is omitted and a list
        // holding any element is written.
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.ef != emptyList<Any?>()) {
            output.encodeSerializableElement(
                descriptor, 8, childSerializers[8] as KSerializer<Any?>, value.ef
            )
        }
        // compareTo omits sr = 1.0f, writes sr = 0.5f, and writes a NaN sr because NaN does not
        // compare equal to 1.0f.
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.sr.compareTo(1.0f) != 0) {
            output.encodeFloatElement(descriptor, 9, value.sr)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.parent != null) {
            output.encodeNullableSerializableElement(descriptor, 10, Int.serializer(), value.parent)
        }
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.tt != null) {
            output.encodeNullableSerializableElement(descriptor, 11, `MatteMode$$serializer`, value.tt)
        }
        if (output.shouldEncodeElementDefault(descriptor, 12) || value.tp != null) {
            output.encodeNullableSerializableElement(descriptor, 12, Int.serializer(), value.tp)
        }
        if (output.shouldEncodeElementDefault(descriptor, 13) || value.td != null) {
            output.encodeNullableSerializableElement(
                descriptor, 13, childSerializers[13] as KSerializer<Boolean>, value.td
            )
        }
        // hd is written only when true, since false is its reference value.
        if (output.shouldEncodeElementDefault(descriptor, 14) || value.hd) {
            output.encodeBooleanElement(descriptor, 14, value.hd)
        }
        if (output.shouldEncodeElementDefault(descriptor, 15) || value.masksProperties != null) {
            output.encodeNullableSerializableElement(
                descriptor, 15, childSerializers[15] as KSerializer<Any>, value.masksProperties
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 16) || value.hasMask != null) {
            output.encodeNullableSerializableElement(descriptor, 16, Boolean.serializer(), value.hasMask)
        }
        // shapes follows the same rule as ef: an empty list is omitted and one holding any element
        // is written.
        if (output.shouldEncodeElementDefault(descriptor, 17) || value.shapes != emptyList<Any?>()) {
            output.encodeSerializableElement(
                descriptor, 17, childSerializers[17] as KSerializer<Any?>, value.shapes
            )
        }
        output.endStructure(descriptor)
    }

    /**
     * Names the 18 elements in the positions used throughout this object. Each is marked optional,
     * so decoding accepts input that lacks any of them.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("4", this, 18).apply {
            addElement("ks", true)
            addElement("ao", true)
            addElement("ind", true)
            addElement("bm", true)
            addElement("ip", true)
            addElement("op", true)
            addElement("st", true)
            addElement("nm", true)
            addElement("ef", true)
            addElement("sr", true)
            addElement("parent", true)
            addElement("tt", true)
            addElement("tp", true)
            addElement("td", true)
            addElement("hd", true)
            addElement("masksProperties", true)
            addElement("hasMask", true)
            addElement("shapes", true)
            // Attaches a class-level annotation instance to the descriptor, where formats that
            // read descriptor annotations can find it.
            pushClassAnnotation(ClassAnnotationImpl(12))
        }
}
