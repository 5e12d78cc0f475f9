/*
 * Converts ViewportInsets to and from kotlinx.serialization formats as four optional Int elements:
 * left, top, right and bottom. Decoding starts every side at 0 and overwrites only the sides the
 * input contains, marking each one in a bit mask passed to ViewportInsets. Encoding skips zero
 * sides unless the encoder is set to write defaults. A round trip keeps every value, because an
 * omitted side reads back as 0.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import kotlinx.serialization.builtins.serializer
import model.ViewportInsets

object ViewportInsetsSerializer : kotlinx.serialization.internal.GeneratedSerializer<ViewportInsets> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.viewmodel.ViewportInsets", this, 4).apply {
    addElement("left", true)
    addElement("top", true)
    addElement("right", true)
    addElement("bottom", true)
  }

  override fun childSerializers(): kotlin.Array<kotlinx.serialization.KSerializer<*>> = arrayOf(kotlin.Int.serializer(),
      kotlin.Int.serializer(), kotlin.Int.serializer(), kotlin.Int.serializer())

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ViewportInsets {
    val desc = descriptor
    val input = decoder.beginStructure(desc)
    // Missing sides keep these zeros. For input holding only left = 5, the result has left 5,
    // every other side 0 and seen 1.
    var left = 0
    var top = 0
    var right = 0
    // Bit mask of the elements that were read
    var seen = 0
    var bottom = 0
    var reading = true
    while (reading) {
      val index = input.decodeElementIndex(desc)
      when {
        index == -1 -> {
          reading = false
        }
        index == 0 -> {
          left = input.decodeIntElement(desc, 0)
          seen = seen or 1
        }
        index == 1 -> {
          top = input.decodeIntElement(desc, 1)
          seen = seen or 2
        }
        index == 2 -> {
          right = input.decodeIntElement(desc, 2)
          seen = seen or 4
        }
        index == 3 -> {
          bottom = input.decodeIntElement(desc, 3)
          seen = seen or 8
        }
        else -> {
          // Any index other than -1 or 0 to 3 is rejected.
          throw kotlinx.serialization.UnknownFieldException(index)
        }
      }
    }
    input.endStructure(desc)
    // Bits 1, 2, 4 and 8 mark left, top, right and bottom.
    return ViewportInsets(seen, left, top, right, bottom)
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: ViewportInsets) {
    val desc = descriptor
    val left = value.left
    val top = value.top
    val right = value.right
    val bottom = value.bottom
    val output = encoder.beginStructure(desc)
    // Zero values are defaults and only written when defaults are encoded
    if (output.shouldEncodeElementDefault(desc, 0) || left != 0) {
      // For insets whose only nonzero side is top = 10, only element 1 is written when defaults
      // are not encoded.
      output.encodeIntElement(desc, 0, left)
    }
    if (output.shouldEncodeElementDefault(desc, 1) || top != 0) {
      output.encodeIntElement(desc, 1, top)
    }
    if (output.shouldEncodeElementDefault(desc, 2) || right != 0) {
      output.encodeIntElement(desc, 2, right)
    }
    if (output.shouldEncodeElementDefault(desc, 3) || bottom != 0) {
      output.encodeIntElement(desc, 3, bottom)
    }
    output.endStructure(desc)
  }

  override fun typeParametersSerializers(): kotlin.Array<kotlinx.serialization.KSerializer<*>> =
      super.typeParametersSerializers()
}
