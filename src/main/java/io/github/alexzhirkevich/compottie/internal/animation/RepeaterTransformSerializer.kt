/*
 * Converts RepeaterTransform to and from a nine-slot structure. The slots a, p and s hold Vector
 * values for anchor point, position and scale. The slots r, o, sk, sa, so and eo hold
 * AnimatableFloat values for rotation, opacity, skew, skew axis, start opacity and end opacity.
 * deserialize gathers the slots into locals with one bit each and passes the mask as seen1.
 * serialize leaves out any of the first seven slots that equal the bf default helpers and the last
 * two when null, unless composite.w(descriptor) is true.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.AnimatableFloat
import bf.AnimatableFloatSerializer
import bf.RepeaterTransform
import bf.Vector
import bf.VectorSerializer
import bf.defaultAnchorPoint
import bf.defaultOpacity
import bf.defaultPosition
import bf.defaultRotation
import bf.defaultScale
import bf.defaultSkew
import bf.defaultSkewAxis
import ol.a_2
import ol.k_2
import qf.o2_2
import ql.g_2
import rl.c_2
import rl.d_2
import sl.b1_2
import sl.d0_2
import sl.d1_2

object `RepeaterTransform$$serializer` : d0_2<RepeaterTransform> {

    /**
     * Only the last two entries, start and end opacity, are wrapped by o2_2.i0. The Vector slots
     * and the other AnimatableFloat slots use their serializers directly.
     */
    override fun childSerializers(): Array<a_2<*>> = arrayOf(
      VectorSerializer,
      VectorSerializer,
      VectorSerializer,
      AnimatableFloatSerializer,
      AnimatableFloatSerializer,
      AnimatableFloatSerializer,
      AnimatableFloatSerializer,
      o2_2.i0(AnimatableFloatSerializer),
      o2_2.i0(AnimatableFloatSerializer),
    )

    override fun deserialize(decoder: c_2): RepeaterTransform {
      val descriptor = this.descriptor
      val composite = decoder.c(descriptor)
      var p0: Vector? = null
      var p1: Vector? = null
      var p2: Vector? = null
      var p3: AnimatableFloat? = null
      var p4: AnimatableFloat? = null
      var p5: AnimatableFloat? = null
      var p6: AnimatableFloat? = null
      var p7: AnimatableFloat? = null
      var p8: AnimatableFloat? = null
      var loop = true
      // The bits run from 0x1 for slot 0 up to 0x100 for slot 8. A structure with only r and eo
      // ends with 0x8 or 0x100, which is 0x108.
      var bit_mask = 0

      while (loop) {
        when (val index = composite.y(descriptor)) {
          // -1 marks the end of the structure
          -1 -> loop = false
          0 -> {
            p0 = composite.v(descriptor, 0, VectorSerializer, p0)
            bit_mask = bit_mask or 0x00000001
          }
          1 -> {
            p1 = composite.v(descriptor, 1, VectorSerializer, p1)
            bit_mask = bit_mask or 0x00000002
          }
          2 -> {
            p2 = composite.v(descriptor, 2, VectorSerializer, p2)
            bit_mask = bit_mask or 0x00000004
          }
          3 -> {
            p3 = composite.v(
              descriptor, 3,
              AnimatableFloatSerializer, p3
            )
            bit_mask = bit_mask or 0x00000008
          }
          4 -> {
            p4 = composite.v(
              descriptor, 4,
              AnimatableFloatSerializer, p4
            )
            bit_mask = bit_mask or 0x00000010
          }
          5 -> {
            p5 = composite.v(
              descriptor, 5,
              AnimatableFloatSerializer, p5
            )
            bit_mask = bit_mask or 0x00000020
          }
          6 -> {
            p6 = composite.v(
              descriptor, 6,
              AnimatableFloatSerializer, p6
            )
            bit_mask = bit_mask or 0x00000040
          }
          7 -> {
            // Slots 7 and 8 are read through composite.i, while slots 0 to 6 go through
            // composite.v; this matches how serialize writes them.
            p7 = composite.i(
              descriptor, 7,
              AnimatableFloatSerializer, p7
            )
            bit_mask = bit_mask or 0x00000080
          }
          8 -> {
            p8 = composite.i(
              descriptor, 8,
              AnimatableFloatSerializer, p8
            )
            bit_mask = bit_mask or 0x00000100
          }
          else -> throw k_2(index)
        }
      }
      composite.d(descriptor)
      // Every unread slot is passed as null with its bit clear in seen1. p0 to p8 map in
      // descriptor order, from anchorPoint through endOpacity.
      return RepeaterTransform(
        seen1 = bit_mask,
        anchorPoint = p0,
        position = p1,
        scale = p2,
        rotation = p3,
        opacity = p4,
        skew = p5,
        skewAxis = p6,
        startOpacity = p7,
        endOpacity = p8,
      )
    }

    /**
     * All nine slots are passed true. The order here fixes both the index cases in deserialize and
     * the bit that each slot sets.
     */
    override val descriptor: g_2 =
      d1_2("example.sampledev.compottie.internal.animation.RepeaterTransform", this, 9).apply {
        k("a", true)
        k("p", true)
        k("s", true)
        k("r", true)
        k("o", true)
        k("sk", true)
        k("sa", true)
        k("so", true)
        k("eo", true)
      }

    override fun serialize(
      encoder: d_2,
      value: RepeaterTransform
    ) {
      // These bit_mask names hold field values, not masks, and bit_mask2 is skipped. bit_mask9 is
      // anchorPoint, counting down to bit_mask0, which is endOpacity.
      val bit_mask0 = value.endOpacity
      val bit_mask1 = value.startOpacity
      val bit_mask3 = value.skewAxis
      val bit_mask4 = value.skew
      val bit_mask5 = value.opacity
      val bit_mask6 = value.rotation
      val bit_mask7 = value.scale
      val bit_mask8 = value.position
      val bit_mask9 = value.anchorPoint
      val descriptor = this.descriptor
      val composite = encoder.c(descriptor)
      // The test uses !=, which calls equals, so an anchor point equal to
      // Vector.defaultAnchorPoint() is left out and a changed one is written. The default is
      // fetched again on every serialize call, and the same pattern covers slots 1 to 6.
      if (composite.w(descriptor) || bit_mask9 != Vector.defaultAnchorPoint()) {
        composite.z(descriptor, 0, VectorSerializer, bit_mask9)
      }
      if (composite.w(descriptor) || bit_mask8 != Vector.defaultPosition()) {
        composite.z(descriptor, 1, VectorSerializer, bit_mask8)
      }
      if (composite.w(descriptor) || bit_mask7 != Vector.defaultScale()) {
        composite.z(descriptor, 2, VectorSerializer, bit_mask7)
      }
      if (composite.w(descriptor) || bit_mask6 != AnimatableFloat.defaultRotation()) {
        composite.z(
          descriptor, 3, AnimatableFloatSerializer, bit_mask6
        )
      }
      if (composite.w(descriptor) || bit_mask5 != AnimatableFloat.defaultOpacity()) {
        composite.z(
          descriptor, 4, AnimatableFloatSerializer, bit_mask5
        )
      }
      if (composite.w(descriptor) || bit_mask4 != AnimatableFloat.defaultSkew()) {
        composite.z(
          descriptor, 5, AnimatableFloatSerializer, bit_mask4
        )
      }
      if (composite.w(descriptor) || bit_mask3 != AnimatableFloat.defaultSkewAxis()) {
        composite.z(
          descriptor, 6, AnimatableFloatSerializer, bit_mask3
        )
      }
      // start and end opacity have no default to compare against, so they are skipped only when
      // null.
      if (composite.w(descriptor) || bit_mask1 != null) {
        composite.i(
          descriptor, 7, AnimatableFloatSerializer, bit_mask1
        )
      }
      if (composite.w(descriptor) || bit_mask0 != null) {
        composite.i(
          descriptor, 8, AnimatableFloatSerializer, bit_mask0
        )
      }
      composite.d(descriptor)
    }

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b
  }
