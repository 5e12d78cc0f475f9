// The serializer building blocks used below are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package net.fenbevo.bagel.ui.editor.maplink

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import linkpreview.LinkPreviewRef

/**
 * Converts LinkPreviewRef to and from any kotlinx.serialization format as a structure of three
 * optional, nullable string keys: kind, fileId and spaceId. The descriptor fixes each key's name
 * and its index from 0 to 2. Both deserialize and serialize address keys by those indices, so the
 * lists must stay in the same order. Decoding reads keys in whatever order the format gives them
 * and records each one seen in a bit mask passed to the constructor. Encoding writes a key only
 * when it holds a value or the format asks for defaults.
 */
object `LinkPreviewRef$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<LinkPreviewRef> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.maplink.LinkPreviewRef",
      `LinkPreviewRef$$serializer`, 3).apply {
    // The true flag marks each key as optional, so input may leave out any of the three.
    addElement("kind", true)
    addElement("fileId", true)
    addElement("spaceId", true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      kotlinx.serialization.internal.StringSerializer.nullable,
      kotlinx.serialization.internal.StringSerializer.nullable,
      kotlinx.serialization.internal.StringSerializer.nullable
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): LinkPreviewRef {
    val descriptor = this.descriptor
    val decoderInput = decoder.beginStructure(descriptor)
    var finished = false
    // Each key read sets bit 1 shl index; for example, input with only kind and spaceId gives 1 or
    // 4 = 5.
    var bitMask = 0
    var kind: String? = null
    var fileId: String? = null
    var spaceId: String? = null
    do {
      // The format returns -1 once the structure has no more keys; any index outside 0 to 2 falls
      // to the else branch and throws UnknownFieldException.
      val index = decoderInput.decodeElementIndex(descriptor)
      when (index) {
        -1 -> finished = true
        0 -> {
          // The value already held is passed as the previous value, so a repeated key is decoded
          // with the earlier one available to the decoder.
          kind = decoderInput.decodeNullableSerializableElement(descriptor, 0,
              kotlinx.serialization.internal.StringSerializer, kind)
          bitMask = bitMask or 1
        }
        1 -> {
          fileId = decoderInput.decodeNullableSerializableElement(descriptor, 1,
              kotlinx.serialization.internal.StringSerializer, fileId)
          bitMask = bitMask or 2
        }
        2 -> {
          spaceId = decoderInput.decodeNullableSerializableElement(descriptor, 2,
              kotlinx.serialization.internal.StringSerializer, spaceId)
          bitMask = bitMask or 4
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    } while (!finished)
    decoderInput.endStructure(descriptor)
    return LinkPreviewRef(bitMask, kind, fileId, spaceId)
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, `value`: LinkPreviewRef) {
    val descriptor = this.descriptor
    val output = encoder.beginStructure(descriptor)
    val kind = `value`.kind
    // With a format that skips defaults, a null kind writes no key at all, and decoding reads that
    // back as the initial null.
    if (output.shouldEncodeElementDefault(descriptor, 0) || kind != null) {
      output.encodeNullableSerializableElement(descriptor, 0,
          kotlinx.serialization.internal.StringSerializer, kind)
    }
    val fileId = `value`.fileId
    if (output.shouldEncodeElementDefault(descriptor, 1) || fileId != null) {
      output.encodeNullableSerializableElement(descriptor, 1,
          kotlinx.serialization.internal.StringSerializer, fileId)
    }
    val spaceId = `value`.spaceId
    if (output.shouldEncodeElementDefault(descriptor, 2) || spaceId != null) {
      output.encodeNullableSerializableElement(descriptor, 2,
          kotlinx.serialization.internal.StringSerializer, spaceId)
    }
    output.endStructure(descriptor)
  }
}
