/*
 * Handles the Default type the same way the Animated serializer does: the slots k, x and ix map to
 * keyframes, updaterId and index. deserialize gathers the slots into locals plus a bit mask that
 * is passed as seen1, and throws k_2 on an unknown index. serialize writes keyframes every time
 * and leaves out a null updaterId or index unless composite.w(descriptor) is true.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.Default
import ol.a_2
import ol.k_2
import qf.o2_2
import ql.g_2
import rl.c_2
import rl.d_2
import sl.b1_2
import sl.d0_2
import sl.d1_2
import sl.k0_2
import sl.q1_2

object `AnimatedVectorN$Default$$serializer` : d0_2<Default> {

    /**
     * The first entry reuses Default's own serializer for keyframes. The two entries passed true
     * in the descriptor are wrapped by o2_2.i0.
     */
    override fun childSerializers(): Array<a_2<*>> = arrayOf(
      Default.childSerializers[0],
      o2_2.i0(q1_2.a),
      o2_2.i0(k0_2.a),
    )

    override fun deserialize(decoder: c_2): Default {
      val descriptor = this.descriptor
      val composite = decoder.c(descriptor)
      val childSerializers = Default.childSerializers
      var p0: List<*>? = null
      var p2: String? = null
      var p3: Int? = null
      var loop = true
      // Reading slot 1 alone gives bit_mask 0x2, and reading all three slots gives 0x7.
      var bit_mask = 0

      while (loop) {
        when (val index = composite.y(descriptor)) {
          // -1 marks the end of the structure
          -1 -> loop = false
          0 -> {
            p0 = composite.v(
              descriptor, 0, childSerializers[0] as a_2<List<*>>,
              p0
            )
            bit_mask = bit_mask or 0x00000001
          }
          1 -> {
            p2 = composite.i(
              descriptor, 1,
              q1_2.a, p2
            )
            bit_mask = bit_mask or 0x00000002
          }
          2 -> {
            p3 = composite.i(
              descriptor, 2, k0_2.a, p3
            )
            bit_mask = bit_mask or 0x00000004
          }
          else -> throw k_2(index)
        }
      }
      // This is reached only when the loop ends on -1; a throw from inside the loop skips it.
      composite.d(descriptor)
      return Default(
        seen1 = bit_mask,
        index = p3,
        updaterId = p2,
        keyframes = p0,
      )
    }

    override val descriptor: g_2 =
      d1_2("example.sampledev.compottie.internal.animation.AnimatedVectorN.Default", this, 3).apply {
        k("k", false)
        k("x", true)
        k("ix", true)
      }

    override fun serialize(encoder: d_2, value: Default) {
      val descriptor = this.descriptor
      val composite = encoder.c(descriptor)
      val localSerializer0 = Default.childSerializers[0]
      val localValue0 = value.keyframes
      composite.z(descriptor, 0, localSerializer0 as a_2<Any?>, localValue0)
      // With composite.w(descriptor) false and updaterId null, slot 1 is absent from the output.
      // The same holds for index in slot 2.
      if (composite.w(descriptor) || value.updaterId != null) {
        composite.i(
          descriptor, 1, q1_2.a,
          value.updaterId
        )
      }
      if (composite.w(descriptor) || value.index != null) {
        composite.i(
          descriptor, 2, k0_2.a, value.index
        )
      }
      composite.d(descriptor)
    }

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b
  }
