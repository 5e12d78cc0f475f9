// The serializer building blocks used below are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package net.fenbevo.bagel.ui.editor.model

import editormodel.IllustrationItem
import kotlinx.serialization.KSerializer

/**
 * Converts IllustrationItem to and from a flat structure of six string keys: id, hash, name, host,
 * original and thumbnail3x. The descriptor gives them indices 0 to 5. The decode branches, the
 * mask bits and the encode calls all follow that numbering, so adding or reordering a key means
 * changing all three places together. Encoding writes every key unconditionally, and decoding
 * accepts the keys in any order the format supplies.
 */
object `IllustrationItem$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<IllustrationItem> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.model.IllustrationItem",
      `IllustrationItem$$serializer`, 6).apply {
    addElement("id", false)
    addElement("hash", false)
    addElement("name", false)
    addElement("host", false)
    addElement("original", false)
    addElement("thumbnail3x", false)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      kotlinx.serialization.internal.StringSerializer,
      kotlinx.serialization.internal.StringSerializer,
      kotlinx.serialization.internal.StringSerializer,
      kotlinx.serialization.internal.StringSerializer,
      kotlinx.serialization.internal.StringSerializer,
      kotlinx.serialization.internal.StringSerializer
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): IllustrationItem {
    val descriptor = this.descriptor
    val decoderInput = decoder.beginStructure(descriptor)
    var finished = false
    // Each key read sets bit 1 shl index; a record with all six keys yields 63, and one missing
    // only thumbnail3x yields 31.
    var bitMask = 0
    var id: String? = null
    var hash: String? = null
    var name: String? = null
    var host: String? = null
    var original: String? = null
    var thumbnail3x: String? = null
    do {
      val index = decoderInput.decodeElementIndex(descriptor)
      // An index of -1 ends the loop; any index past 5 throws UnknownFieldException instead of
      // being skipped.
      when (index) {
        -1 -> finished = true
        0 -> {
          // A repeated key overwrites the earlier value, because string elements are decoded
          // without reference to what was read before.
          id = decoderInput.decodeStringElement(descriptor, 0)
          bitMask = bitMask or 1
        }
        1 -> {
          hash = decoderInput.decodeStringElement(descriptor, 1)
          bitMask = bitMask or 2
        }
        2 -> {
          name = decoderInput.decodeStringElement(descriptor, 2)
          bitMask = bitMask or 4
        }
        3 -> {
          host = decoderInput.decodeStringElement(descriptor, 3)
          bitMask = bitMask or 8
        }
        4 -> {
          original = decoderInput.decodeStringElement(descriptor, 4)
          bitMask = bitMask or 16
        }
        5 -> {
          thumbnail3x = decoderInput.decodeStringElement(descriptor, 5)
          bitMask = bitMask or 32
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    } while (!finished)
    decoderInput.endStructure(descriptor)
    // The mask comes first, ahead of the six values in descriptor order; any key never read
    // reaches the constructor as null.
    return IllustrationItem(bitMask, id, hash, name, host, original, thumbnail3x)
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder,
      `value`: IllustrationItem) {
    val descriptor = this.descriptor
    val output = encoder.beginStructure(descriptor)
    // Every property is written in index order with no default check, so each of the six keys
    // always appears in the output.
    output.encodeStringElement(descriptor, 0, `value`.id)
    output.encodeStringElement(descriptor, 1, `value`.hash)
    output.encodeStringElement(descriptor, 2, `value`.name)
    output.encodeStringElement(descriptor, 3, `value`.host)
    output.encodeStringElement(descriptor, 4, `value`.original)
    output.encodeStringElement(descriptor, 5, `value`.thumbnail3x)
    output.endStructure(descriptor)
  }
}
