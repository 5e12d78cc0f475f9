/*
 * Converts BezierInterpolation to and from a two-slot structure, x then y, each holding a value
 * typed List<Float>. deserialize fills p0 and p1 in whatever order the slots arrive and passes the
 * mask of seen slots as seen1. serialize writes both lists unconditionally and in slot order,
 * through the serializers that BezierInterpolation itself exposes.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.BezierInterpolation
import ol.a_2
import ol.k_2
import ql.g_2
import rl.c_2
import rl.d_2
import sl.b1_2
import sl.d0_2
import sl.d1_2

object `BezierInterpolation$$serializer` : d0_2<BezierInterpolation> {

    override fun childSerializers(): Array<a_2<*>> = arrayOf(
      BezierInterpolation.childSerializers[0],
      BezierInterpolation.childSerializers[1],
    )

    override fun deserialize(decoder: c_2): BezierInterpolation {
      val descriptor = this.descriptor
      val composite = decoder.c(descriptor)
      val childSerializers = BezierInterpolation.childSerializers
      var p0: List<Float>? = null
      var p1: List<Float>? = null
      var loop = true
      // Bit 0x1 marks x and bit 0x2 marks y. A structure missing y therefore ends with bit_mask
      // 0x1, and y is passed as null.
      var bit_mask = 0

      while (loop) {
        when (val index = composite.y(descriptor)) {
          // -1 marks the end of the structure
          -1 -> loop = false
          0 -> {
            p0 = composite.v(
              descriptor, 0, childSerializers[0] as a_2<List<Float>>, p0
            )
            bit_mask = bit_mask or 0x00000001
          }
          1 -> {
            p1 = composite.v(
              descriptor, 1, childSerializers[1] as a_2<List<Float>>, p1
            )
            bit_mask = bit_mask or 0x00000002
          }
          else -> throw k_2(index)
        }
      }
      composite.d(descriptor)
      return BezierInterpolation(
        x = p0,
        y = p1,
        seen1 = bit_mask,
      )
    }

    override val descriptor: g_2 =
      d1_2("example.sampledev.compottie.internal.animation.BezierInterpolation", this, 2).apply {
        // Both slots are passed false, unlike most keyframe descriptor slots, which are passed
        // true. Accordingly, serialize has no skip test for either slot.
        k("x", false)
        k("y", false)
      }

    override fun serialize(
      encoder: d_2,
      value: BezierInterpolation
    ) {
      val descriptor = this.descriptor
      val composite = encoder.c(descriptor)
      val localSerializer0 = BezierInterpolation.childSerializers[0]
      val localValue0 = value.x
      // The cast only widens the type so that composite.z accepts it; the list is passed exactly
      // as read from value.x.
      composite.z(descriptor, 0, localSerializer0 as a_2<Any?>, localValue0)
      val localSerializer1 = BezierInterpolation.childSerializers[1]
      val localValue1 = value.y
      composite.z(descriptor, 1, localSerializer1 as a_2<Any?>, localValue1)
      composite.d(descriptor)
    }

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b
  }
