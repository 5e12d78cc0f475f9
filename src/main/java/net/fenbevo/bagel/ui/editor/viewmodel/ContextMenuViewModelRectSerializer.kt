/*
 * Converts hp.Rect to and from a structure of four Int elements, x, y, width and height, with
 * kotlinx.serialization. serialize writes all four in index order. deserialize reads elements in
 * whatever order the decoder yields them until DECODE_DONE, records each one it reads as a bit in
 * seenMask, and passes that mask to the Rect constructor with the values. Any index other than 0
 * to 3 throws UnknownFieldException.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import hp.Rect
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object `ContextMenuViewModel$Rect$$serializer` : GeneratedSerializer<Rect> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
    "net.fenbevo.bagel.ui.editor.viewmodel.ContextMenuViewModel.Rect", this, 4
  ).apply {
    // The second argument marks each element as required, and the order of these calls fixes the
    // indices 0 to 3 used in both directions.
    addElement("x", false)
    addElement("y", false)
    addElement("width", false)
    addElement("height", false)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    val intSerializer = Int.serializer()
    return arrayOf(intSerializer, intSerializer, intSerializer, intSerializer)
  }

  override fun deserialize(decoder: Decoder): Rect {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var reading = true
    // Bit n is set when element n is read, so reading only x and height gives 1 or 8 = 9; unread
    // values stay 0.
    var seenMask = 0
    var x = 0
    var y = 0
    var width = 0
    var height = 0
    while (reading) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> reading = false
        0 -> {
          x = composite.decodeIntElement(descriptor, 0)
          seenMask = seenMask or 1
        }
        1 -> {
          y = composite.decodeIntElement(descriptor, 1)
          seenMask = seenMask or 2
        }
        2 -> {
          width = composite.decodeIntElement(descriptor, 2)
          seenMask = seenMask or 4
        }
        3 -> {
          height = composite.decodeIntElement(descriptor, 3)
          seenMask = seenMask or 8
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure must follow the loop so the decoder can finish the structure.
    composite.endStructure(descriptor)
    return Rect(seenMask, x, y, width, height)
  }

  override fun serialize(encoder: Encoder, value: Rect) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeIntElement(descriptor, 0, value.x)
    composite.encodeIntElement(descriptor, 1, value.y)
    composite.encodeIntElement(descriptor, 2, value.width)
    composite.encodeIntElement(descriptor, 3, value.height)
    composite.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
