// The serializer building blocks used below are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package net.fenbevo.bagel.ui.editor.model

import editormodel.IllustrationGroup
import editormodel.IllustrationItem
import kotlinx.serialization.KSerializer

/**
 * Converts IllustrationGroup to and from a structure of five keys: three strings, an Int count and
 * a list of IllustrationItem. The list's serializer is not built here. It comes from slot 4 of
 * IllustrationGroup.serializers, an array indexed by element position that childSerializers,
 * deserialize and serialize all read. Decoding collects keys in any order and tracks which ones
 * arrived in a bit mask. Encoding always writes all five keys in index order.
 */
object `IllustrationGroup$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<IllustrationGroup> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.model.IllustrationGroup",
      `IllustrationGroup$$serializer`, 5).apply {
    // The false flag records every key as non-optional in the descriptor; deserialize below does
    // not consult these flags, so an absent key leaves its variable at null or 0 and only the mask
    // shows the absence.
    addElement("id", false)
    addElement("name", false)
    addElement("license", false)
    addElement("illustrationsCount", false)
    addElement("items", false)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      kotlinx.serialization.internal.StringSerializer,
      kotlinx.serialization.internal.StringSerializer,
      kotlinx.serialization.internal.StringSerializer,
      kotlinx.serialization.internal.IntSerializer,
      IllustrationGroup.serializers[4]
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): IllustrationGroup {
    val descriptor = this.descriptor
    val decoderInput = decoder.beginStructure(descriptor)
    val typeParamsSerializers = IllustrationGroup.serializers
    var finished = false
    var bitMask = 0
    var id: String? = null
    var name: String? = null
    var license: String? = null
    // The count starts at 0 rather than null because it is a primitive Int; bit 8 of the mask
    // tells a decoded 0 apart from a missing key.
    var illustrationsCount = 0
    var items: List<IllustrationItem>? = null
    do {
      val index = decoderInput.decodeElementIndex(descriptor)
      when (index) {
        -1 -> finished = true
        0 -> {
          id = decoderInput.decodeStringElement(descriptor, 0)
          bitMask = bitMask or 1
        }
        1 -> {
          name = decoderInput.decodeStringElement(descriptor, 1)
          bitMask = bitMask or 2
        }
        2 -> {
          license = decoderInput.decodeStringElement(descriptor, 2)
          bitMask = bitMask or 4
        }
        3 -> {
          illustrationsCount = decoderInput.decodeIntElement(descriptor, 3)
          bitMask = bitMask or 8
        }
        4 -> {
          // The element serializer is typed only as KSerializer<*>, so the decoded value is cast
          // back to the list type; the current items value is passed in as the previous value for
          // a repeated key.
          items = decoderInput.decodeSerializableElement(descriptor, 4, typeParamsSerializers[4],
              items) as List<IllustrationItem>?
          bitMask = bitMask or 16
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    } while (!finished)
    decoderInput.endStructure(descriptor)
    // The arguments follow the constructor's parameter order, not element order:
    // illustrationsCount comes before id. A new field must therefore be placed by the
    // constructor's signature, not by its descriptor index.
    return IllustrationGroup(bitMask, illustrationsCount, id, name, license, items)
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder,
      `value`: IllustrationGroup) {
    val descriptor = this.descriptor
    val output = encoder.beginStructure(descriptor)
    val typeParamsSerializers = IllustrationGroup.serializers
    output.encodeStringElement(descriptor, 0, `value`.id)
    output.encodeStringElement(descriptor, 1, `value`.name)
    output.encodeStringElement(descriptor, 2, `value`.license)
    output.encodeIntElement(descriptor, 3, `value`.illustrationsCount)
    // The same slot-4 serializer is cast to KSerializer<Any?> so that it accepts the list without
    // its element type being known here.
    output.encodeSerializableElement(descriptor, 4, typeParamsSerializers[4] as KSerializer<Any?>,
        `value`.items)
    output.endStructure(descriptor)
  }
}
