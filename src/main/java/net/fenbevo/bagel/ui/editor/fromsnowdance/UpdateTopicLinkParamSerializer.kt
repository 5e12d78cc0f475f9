/*
 * Converts an UpdateTopicLink.Param to and from a three-element structure: a list of strings,
 * contents, followed by the two nullable strings linkedTopicId and topicId. serialize writes the
 * three elements in index order. deserialize fills local variables in whatever order the decoder
 * reports elements, then uses a bitmask to require all three. The nullable ones must be present
 * even when their value is null.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
public object UpdateTopicLinkParamSerializer : kotlinx.serialization.internal.GeneratedSerializer<net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateTopicLink.Param> {
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    kotlinx.serialization.builtins.ListSerializer(String.serializer()),
    String.serializer().nullable,
    String.serializer().nullable
  )

  override fun serialize(
    encoder: kotlinx.serialization.encoding.Encoder,
    value: net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateTopicLink.Param
  ) {
    val compositeEncoder = encoder.beginStructure(descriptor)
    compositeEncoder.encodeSerializableElement(descriptor, 0, kotlinx.serialization.builtins.ListSerializer(String.serializer()), value.contents)
    // The nullable encode call lets a null id be written as an explicit null value for this
    // element instead of failing.
    compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.linkedTopicId)
    compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.topicId)
    compositeEncoder.endStructure(descriptor)
  }

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder):
      net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateTopicLink.Param {
    // One bit per element: 0x1 contents, 0x2 linkedTopicId, 0x4 topicId. A null local cannot show
    // absence for the nullable ids, so these bits do. For example, input with only contents and
    // topicId yields 0x5, which fails the 0x7 check and reports linkedTopicId as missing.
    var seen0: Int = 0
    var contents: List<String>? = null
    var linkedTopicId: String? = null
    var topicId: String? = null
    val compositeDecoder = decoder.beginStructure(descriptor)
    var shouldExit: Boolean = false
    while (!shouldExit) {
      when (val i = compositeDecoder.decodeElementIndex(descriptor)) {
        0 -> {
          // The value decoded so far is passed back to the decoder as the previous value for this
          // element.
          contents = compositeDecoder.decodeSerializableElement(descriptor, 0,
              kotlinx.serialization.builtins.ListSerializer(String.serializer()), contents)
          seen0 = seen0 or 0x1
        }
        1 -> {
          linkedTopicId = compositeDecoder.decodeNullableSerializableElement(descriptor, 1,
              String.serializer(), linkedTopicId)
          seen0 = seen0 or 0x2
        }
        2 -> {
          topicId = compositeDecoder.decodeNullableSerializableElement(descriptor, 2,
              String.serializer(), topicId)
          seen0 = seen0 or 0x4
        }
        CompositeDecoder.DECODE_DONE -> shouldExit = true
        else -> throw kotlinx.serialization.UnknownFieldException(i)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // All three elements are required, including the nullable ones
    if ((seen0 and 0x7) != 0x7) throwMissingFieldException(seen0, 0x7, descriptor)
    return net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateTopicLink.Param(
      contents = contents ?:
          throw kotlinx.serialization.MissingFieldException("contents", descriptor.serialName),
      linkedTopicId = linkedTopicId,
      topicId = topicId
    )
  }

  override val descriptor: SerialDescriptor = `PluginGeneratedSerialDescriptor`(
    "net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateTopicLink.Param", this, 3
  ).apply {
    // All three are added as non-optional, in the same index order used by serialize and
    // deserialize.
    addElement("contents", false)
    addElement("linkedTopicId", false)
    addElement("topicId", false)
  }
}
