/*
 * Converts BezierKeyframe to and from a six-slot structure. The slots are s and e for the start
 * and end Bezier values, t for the Float time, h for the Boolean hold flag, and i and o for the in
 * and out tangents, which go through the BezierInterpolation serializer. deserialize collects the
 * slots into locals with one bit per slot and builds the keyframe with that mask as seen1.
 * serialize always writes time and skips the other slots when they are null or, for hold, false,
 * unless composite.w(descriptor) is true.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.BezierInterpolation
import bf.BezierKeyframe
import gf.Bezier
import ol.a_2
import ol.k_2
import qf.o2_2
import ql.g_2
import rl.c_2
import rl.d_2
import sl.b1_2
import sl.c0_2
import sl.d0_2
import sl.d1_2

object `BezierKeyframe$$serializer` : d0_2<BezierKeyframe> {

    /**
     * Entries follow slot order. Slots 0, 1, 4 and 5 are wrapped by o2_2.i0, time uses c0_2.a, and
     * hold reuses the keyframe's own fourth serializer.
     */
    override fun childSerializers(): Array<a_2<*>> = arrayOf(
        o2_2.i0(BezierKeyframe.childSerializers[0]),
        o2_2.i0(BezierKeyframe.childSerializers[1]),
        c0_2.a,
        BezierKeyframe.childSerializers[3],
        o2_2.i0(`BezierInterpolation$$serializer`),
        o2_2.i0(`BezierInterpolation$$serializer`),
    )

    override fun deserialize(decoder: c_2): BezierKeyframe {
        val descriptor = this.descriptor
        val composite = decoder.c(descriptor)
        val childSerializers = BezierKeyframe.childSerializers

        var p0: Bezier? = null
        var p1: Bezier? = null
        // hold starts false and time starts at 0f, so an unread slot still yields those values
        // rather than null. Only the Bezier and tangent locals can stay null.
        var p3: Boolean = false
        var p4: BezierInterpolation? = null
        var p5: BezierInterpolation? = null

        var p2: Float = 0f

        var loop = true
        // A keyframe carrying only t and h reads slots 2 and 3 and ends with bit_mask 0x4 or 0x8,
        // which is 0xC; start, end and both tangents stay null.
        var bit_mask = 0

        while (loop) {
            when (val index = composite.y(descriptor)) {
                // -1 marks the end of the structure
                -1 -> loop = false
                0 -> {
                    p0 = composite.i(
                        descriptor,
                        0,
                        childSerializers[0] as a_2<Bezier>,
                        p0
                    )
                    bit_mask = bit_mask or 0x00000001
                }

                1 -> {
                    p1 = composite.i(
                        descriptor,
                        1,
                        childSerializers[1] as a_2<Bezier>,
                        p1
                    )
                    bit_mask = bit_mask or 0x00000002
                }

                // time goes through composite.j, with no serializer argument and no previous
                // value, unlike every other slot.
                2 -> {
                    p2 = composite.j(descriptor, 2)
                    bit_mask = bit_mask or 0x00000004
                }

                3 -> {
                    p3 = composite.v(
                        descriptor,
                        3,
                        childSerializers[3] as a_2<Boolean>,
                        p3
                    )
                    bit_mask = bit_mask or 0x00000008
                }

                // Slot 4 is i and feeds inTangent; slot 5 below is o and feeds outTangent.
                4 -> {
                    p4 = composite.i(
                        descriptor,
                        4,
                        `BezierInterpolation$$serializer`,
                        p4
                    )
                    bit_mask = bit_mask or 0x00000010
                }

                5 -> {
                    p5 = composite.i(
                        descriptor,
                        5,
                        `BezierInterpolation$$serializer`,
                        p5
                    )
                    bit_mask = bit_mask or 0x00000020
                }

                else -> throw k_2(index)
            }
        }
        composite.d(descriptor)
        return BezierKeyframe(
            seen1 = bit_mask,
            start = p0,
            end = p1,
            time = p2,
            hold = p3,
            inTangent = p4,
            outTangent = p5,
        )
    }

    /**
     * Only t is passed false, which matches serialize writing time on every call.
     */
    override val descriptor: g_2 =
        d1_2("example.sampledev.compottie.internal.animation.BezierKeyframe", this, 6).apply {
            k("s", true)
            k("e", true)
            k("t", false)
            k("h", true)
            k("i", true)
            k("o", true)
        }

    override fun serialize(encoder: d_2, value: BezierKeyframe) {
        // Despite their names, bit_mask0 holds end and bit_mask1 holds start. They are field
        // values, not masks, and they go to slots 1 and 0 respectively.
        val bit_mask0 = value.end
        val bit_mask1 = value.start
        val descriptor = this.descriptor
        val composite = encoder.c(descriptor)
        val localSerializer0 = BezierKeyframe.childSerializers[0]
        if (composite.w(descriptor) || bit_mask1 != null) {
            composite.i(descriptor, 0, localSerializer0 as a_2<Any>, bit_mask1)
        }
        if (composite.w(descriptor) || bit_mask0 != null) {
            composite.i(
                descriptor,
                1,
                BezierKeyframe.childSerializers[1] as a_2<Any>,
                bit_mask0
            )
        }
        val localValue2 = value.time
        // localValue3 is outTangent and is written to slot 5, while localValue4 is inTangent and
        // is written to slot 4.
        val localValue3 = value.outTangent
        val localValue4 = value.inTangent
        val localValue5 = value.hold
        composite.C(descriptor, 2, localValue2)
        // hold is written only when it is true or when composite.w(descriptor) is true. So a
        // keyframe with hold false and null start, end and tangents emits just slot 2.
        if (composite.w(descriptor) || localValue5) {
            composite.z(descriptor, 3, BezierKeyframe.childSerializers[3] as a_2<Any?>, localValue5)
        }
        if (composite.w(descriptor) || localValue4 != null) {
            composite.i(
                descriptor,
                4,
                `BezierInterpolation$$serializer`,
                localValue4
            )
        }
        if (composite.w(descriptor) || localValue3 != null) {
            composite.i(
                descriptor,
                5,
                `BezierInterpolation$$serializer`,
                localValue3
            )
        }
        composite.d(descriptor)
    }

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b
}
