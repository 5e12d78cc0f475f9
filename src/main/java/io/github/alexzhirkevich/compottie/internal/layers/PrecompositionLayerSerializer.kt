/*
 * Converts a PrecompositionLayer to and from any kotlinx.serialization format through a fixed
 * table of 22 named elements, refId through composition. Each element's position is shared by the
 * descriptor, the childSerializers array, the branches in deserialize and the checks in serialize.
 * deserialize reads elements in whatever order the decoder reports them and keeps each value in a
 * local. It records every index it reads in a bitmask and hands that mask, followed by all the
 * locals, to the layer's constructor. serialize always writes refId, w and h, and writes every
 * other element only when the format asks for defaults or the value differs from the one it is
 * compared against. Elements 12, 14, 16, 19 and 21 take their serializers from
 * PrecompositionLayer.childSerializers at the same positions, so adding or reordering an element
 * means changing all of these places together.
 */
package io.github.alexzhirkevich.compottie.internal.layers

import annotations.ClassAnnotationImpl

import animation.AnimatableFloat
import animation.AnimatableFloatSerializer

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

import layers.Composition
import layers.PrecompositionLayer

/**
 * Stateless singleton. The opt-in is needed because GeneratedSerializer and
 * PluginGeneratedSerialDescriptor are internal serialization API. The unchecked-cast suppression
 * covers the casts of childSerializers entries to concrete KSerializer types.
 */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object `PrecompositionLayer$$serializer` : GeneratedSerializer<PrecompositionLayer> {

    /**
     * Returns one serializer per element, where entry i serves element i of the descriptor, so the
     * array must keep exactly 22 entries in descriptor order. A nullable wrapper marks an element
     * whose value may be null, such as tm at index 3, which gets
     * AnimatableFloatSerializer.nullable. Non-null slots such as 0, 1, 2 and 9 use the plain
     * String or Float serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries 12, 14, 16, 19 and 21 come from the layer class's own table at the same
        // positions instead of being built here.
        val childSerializers = PrecompositionLayer.childSerializers
        return arrayOf(
            String.serializer(),
            Float.serializer(),
            Float.serializer(),
            AnimatableFloatSerializer.nullable,
            Int.serializer().nullable,
            Float.serializer().nullable,
            Float.serializer().nullable,
            Float.serializer().nullable,
            String.serializer().nullable,
            Float.serializer(),
            Int.serializer().nullable,
            Boolean.serializer(),
            (childSerializers[12] as KSerializer<Any>).nullable,
            Boolean.serializer().nullable,
            childSerializers[14],
            `Transform$$serializer`,
            childSerializers[16],
            `MatteMode$$serializer`.nullable,
            Int.serializer().nullable,
            (childSerializers[19] as KSerializer<Any>).nullable,
            `LottieBlendMode$$serializer`,
            childSerializers[21]
        )
    }

    /**
     * Elements may arrive in any order and any of them may be absent, so every local starts at
     * null, 0.0f or false and keeps that value unless its element is read.
     */
    override fun deserialize(decoder: Decoder): PrecompositionLayer {
        val fields = decoder.beginStructure(descriptor)
        val childSerializers = PrecompositionLayer.childSerializers
        var refId: String? = null
        // The 0.0f and false starting values of w, h, sr, hd and ao stand in for absent elements.
        // Absence itself is recorded only in seen, which is passed to the constructor alongside
        // them.
        var w = 0.0f
        var h = 0.0f
        var tm: AnimatableFloat? = null
        var ind: Int? = null
        var ip: Float? = null
        var op: Float? = null
        var st: Float? = null
        var nm: String? = null
        var sr = 0.0f
        var parent: Int? = null
        var hd = false
        var masksProperties: List<*>? = null
        var hasMask: Boolean? = null
        var ef: List<*>? = null
        var ks: Transform? = null
        var ao = false
        var tt: MatteMode? = null
        var tp: Int? = null
        var td: Boolean? = null
        var bm: LottieBlendMode? = null
        var composition: Composition? = null
        // One bit per element index that was present in the input
        var seen = 0
        var reading = true

        // Runs until the decoder reports DECODE_DONE. Each index selects one branch, which decodes
        // that element with the serializer for its position and sets bit (1 shl index) in seen.
        // Any index outside 0..21 throws UnknownFieldException.
        while (reading) {
            when (val index = fields.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    refId = fields.decodeStringElement(descriptor, 0)
                    // For example, input holding only refId, w and h sets 0x1, 0x2 and 0x4, which
                    // leaves seen at 0x7.
                    seen = seen or 0x1
                }
                1 -> {
                    w = fields.decodeFloatElement(descriptor, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    h = fields.decodeFloatElement(descriptor, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    // The current tm is passed as the old value, so the decoder has the earlier
                    // value if the same key appears twice. In that case the seen bit is simply set
                    // again.
                    tm = fields.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        AnimatableFloatSerializer,
                        tm
                    )
                    seen = seen or 0x8
                }
                4 -> {
                    ind = fields.decodeNullableSerializableElement(descriptor, 4, Int.serializer(), ind)
                    seen = seen or 0x10
                }
                5 -> {
                    ip = fields.decodeNullableSerializableElement(descriptor, 5, Float.serializer(), ip)
                    seen = seen or 0x20
                }
                6 -> {
                    op = fields.decodeNullableSerializableElement(descriptor, 6, Float.serializer(), op)
                    seen = seen or 0x40
                }
                7 -> {
                    st = fields.decodeNullableSerializableElement(descriptor, 7, Float.serializer(), st)
                    seen = seen or 0x80
                }
                8 -> {
                    nm = fields.decodeNullableSerializableElement(descriptor, 8, String.serializer(), nm)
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
                    hd = fields.decodeBooleanElement(descriptor, 11)
                    seen = seen or 0x800
                }
                12 -> {
                    // The cast only fixes the static type for slot 12. The list contents are
                    // whatever the layer class's serializer yields.
                    masksProperties = fields.decodeNullableSerializableElement(
                        descriptor,
                        12,
                        childSerializers[12] as KSerializer<List<*>?>,
                        masksProperties
                    )
                    seen = seen or 0x1000
                }
                13 -> {
                    hasMask = fields.decodeNullableSerializableElement(descriptor, 13, Boolean.serializer(), hasMask)
                    seen = seen or 0x2000
                }
                14 -> {
                    // ef is decoded with a non-null serializer, so the local stays null only when
                    // the key is absent.
                    ef = fields.decodeSerializableElement(
                        descriptor,
                        14,
                        childSerializers[14] as KSerializer<List<*>>,
                        ef
                    )
                    seen = seen or 0x4000
                }
                15 -> {
                    ks = fields.decodeSerializableElement(
                        descriptor,
                        15,
                        `Transform$$serializer`,
                        ks
                    )
                    seen = seen or 0x8000
                }
                16 -> {
                    // ao is read through the layer class's serializer at slot 16 rather than
                    // Boolean.serializer(), so the input forms it accepts are those of that
                    // serializer.
                    ao = fields.decodeSerializableElement(
                        descriptor,
                        16,
                        childSerializers[16] as KSerializer<Boolean>,
                        ao
                    )
                    seen = seen or 0x10000
                }
                17 -> {
                    tt = fields.decodeNullableSerializableElement(
                        descriptor,
                        17,
                        `MatteMode$$serializer`,
                        tt
                    )
                    seen = seen or 0x20000
                }
                18 -> {
                    tp = fields.decodeNullableSerializableElement(descriptor, 18, Int.serializer(), tp)
                    seen = seen or 0x40000
                }
                19 -> {
                    // td uses the class's slot-19 serializer cast to a nullable Boolean type,
                    // matching the nullable wrapper that childSerializers puts at the same index.
                    td = fields.decodeNullableSerializableElement(
                        descriptor,
                        19,
                        childSerializers[19] as KSerializer<Boolean?>,
                        td
                    )
                    seen = seen or 0x80000
                }
                20 -> {
                    // bm uses a non-null element serializer and stays null only when its key is
                    // missing.
                    bm = fields.decodeSerializableElement(descriptor, 20, `LottieBlendMode$$serializer`, bm)
                    seen = seen or 0x100000
                }
                21 -> {
                    // Index 21 is the highest and sets bit 0x200000 (1 shl 21). A mask with all 22
                    // bits set is 0x3FFFFF, well within an Int.
                    composition = fields.decodeSerializableElement(
                        descriptor,
                        21,
                        childSerializers[21] as KSerializer<Composition>,
                        composition
                    )
                    seen = seen or 0x200000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure opened by beginStructure at the top. It has to come after the loop
        // ends and before the layer is built.
        fields.endStructure(descriptor)

        // seen goes first, followed by the locals in element order 0 to 21. The arguments are
        // positional, so this order must match the constructor's parameter order.
        return PrecompositionLayer(
            seen,
            refId,
            w,
            h,
            tm,
            ind,
            ip,
            op,
            st,
            nm,
            sr,
            parent,
            hd,
            masksProperties,
            hasMask,
            ef,
            ks,
            ao,
            tt,
            tp,
            td,
            bm,
            composition
        )
    }

    /**
     * Writes elements in index order 0 to 21. Each optional element is omitted when it equals the
     * value it is compared against, unless shouldEncodeElementDefault returns true for that index,
     * in which case it is written anyway.
     */
    override fun serialize(encoder: Encoder, value: PrecompositionLayer) {
        val output = encoder.beginStructure(descriptor)
        val childSerializers = PrecompositionLayer.childSerializers
        // refId, w and h are written without any check, matching their required marking in the
        // descriptor.
        output.encodeStringElement(descriptor, 0, value.refId)
        output.encodeFloatElement(descriptor, 1, value.w)
        output.encodeFloatElement(descriptor, 2, value.h)
        // Nullable elements are compared with null, so a null tm is omitted by default and any
        // non-null tm is written.
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.tm != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                3,
                AnimatableFloatSerializer,
                value.tm
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.ind != null) {
            output.encodeNullableSerializableElement(descriptor, 4, Int.serializer(), value.ind)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.ip != null) {
            output.encodeNullableSerializableElement(descriptor, 5, Float.serializer(), value.ip)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.op != null) {
            output.encodeNullableSerializableElement(descriptor, 6, Float.serializer(), value.op)
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.st != null) {
            output.encodeNullableSerializableElement(descriptor, 7, Float.serializer(), value.st)
        }
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.nm != null) {
            output.encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.nm)
        }
        // sr is compared with compareTo instead of ==. So sr = 1.0f is omitted, sr = 2.0f is
        // written, and a NaN sr compares as not equal to 1.0f and is written.
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.sr.compareTo(1.0f) != 0) {
            output.encodeFloatElement(descriptor, 9, value.sr)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.parent != null) {
            output.encodeNullableSerializableElement(descriptor, 10, Int.serializer(), value.parent)
        }
        // Boolean elements are compared with false, so hd is written only when it is true.
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.hd) {
            output.encodeBooleanElement(descriptor, 11, value.hd)
        }
        if (output.shouldEncodeElementDefault(descriptor, 12) || value.masksProperties != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                12,
                childSerializers[12] as KSerializer<Any>,
                value.masksProperties
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 13) || value.hasMask != null) {
            output.encodeNullableSerializableElement(descriptor, 13, Boolean.serializer(), value.hasMask)
        }
        // ef is compared structurally with an empty list. An empty ef is omitted and a list
        // holding any element is written.
        if (output.shouldEncodeElementDefault(descriptor, 14) || value.ef != emptyList<Any?>()) {
            output.encodeSerializableElement(
                descriptor,
                14,
                childSerializers[14] as KSerializer<Any?>,
                value.ef
            )
        }
        // A fresh Transform() is built on every call only for this comparison. Omission therefore
        // depends on Transform's equals: a ks equal to that instance is not written.
        if (output.shouldEncodeElementDefault(descriptor, 15) || value.ks != Transform()) {
            output.encodeSerializableElement(descriptor, 15, `Transform$$serializer`, value.ks)
        }
        if (output.shouldEncodeElementDefault(descriptor, 16) || value.ao) {
            output.encodeSerializableElement(
                descriptor,
                16,
                childSerializers[16] as KSerializer<Boolean>,
                value.ao
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 17) || value.tt != null) {
            output.encodeNullableSerializableElement(descriptor, 17, `MatteMode$$serializer`, value.tt)
        }
        if (output.shouldEncodeElementDefault(descriptor, 18) || value.tp != null) {
            output.encodeNullableSerializableElement(descriptor, 18, Int.serializer(), value.tp)
        }
        if (output.shouldEncodeElementDefault(descriptor, 19) || value.td != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                19,
                childSerializers[19] as KSerializer<Boolean>,
                value.td
            )
        }
        // bm is omitted when it equals LottieBlendMode(0), as decided by that type's equals.
        if (output.shouldEncodeElementDefault(descriptor, 20) || value.bm != LottieBlendMode(0)) {
            output.encodeSerializableElement(descriptor, 20, `LottieBlendMode$$serializer`, value.bm)
        }
        // The reference value is a Composition built from this same layer, so composition is
        // written only when it differs from what Composition(value) produces. That construction
        // runs on every serialize call.
        if (output.shouldEncodeElementDefault(descriptor, 21) || value.composition != Composition(value)) {
            output.encodeSerializableElement(
                descriptor,
                21,
                childSerializers[21] as KSerializer<Composition>,
                value.composition
            )
        }
        output.endStructure(descriptor)
    }

    /**
     * Names the 22 elements in the positions used throughout this object. The second argument
     * marks an element optional, so refId, w and h are the only required elements.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("0", this, 22).apply {
            addElement("refId", false)
            addElement("w", false)
            addElement("h", false)
            addElement("tm", true)
            addElement("ind", true)
            addElement("ip", true)
            addElement("op", true)
            addElement("st", true)
            addElement("nm", true)
            addElement("sr", true)
            addElement("parent", true)
            addElement("hd", true)
            addElement("masksProperties", true)
            addElement("hasMask", true)
            addElement("ef", true)
            addElement("ks", true)
            addElement("ao", true)
            addElement("tt", true)
            addElement("tp", true)
            addElement("td", true)
            addElement("bm", true)
            addElement("composition", true)
            // Attaches a class-level annotation instance to the descriptor, where formats that
            // read descriptor annotations can find it.
            pushClassAnnotation(ClassAnnotationImpl(11))
        }
}
