/*
 * Encodes and decodes an UpdateSkeleton.Param as a one-element structure whose only entry is the
 * string skeleton at index 0. Decoding accepts elements in whatever order the decoder reports
 * them, rejects unknown indices, and fails after the loop if skeleton never arrived.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object UpdateSkeletonParamSerializer : kotlinx.serialization.internal.GeneratedSerializer<net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSkeleton.Param> {
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

  override fun serialize(
    encoder: kotlinx.serialization.encoding.Encoder,
    value: net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSkeleton.Param
  ) {
    val compositeEncoder = encoder.beginStructure(descriptor)
    // Index 0 here must match the position of skeleton in the descriptor; a mismatch would write
    // the value under another element.
    compositeEncoder.encodeStringElement(descriptor, 0, value.skeleton)
    compositeEncoder.endStructure(descriptor)
  }

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder):
      net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSkeleton.Param {
    var seen0: Int = 0
    // Held as nullable only so the elvis below can tell an absent element from a decoded one.
    var skeleton: String? = null
    val compositeDecoder = decoder.beginStructure(descriptor)
    var shouldExit: Boolean = false
    while (!shouldExit) {
      when (val i = compositeDecoder.decodeElementIndex(descriptor)) {
        0 -> {
          skeleton = compositeDecoder.decodeStringElement(descriptor, 0)
          seen0 = seen0 or 0x1
        }
        CompositeDecoder.DECODE_DONE -> shouldExit = true
        else -> throw kotlinx.serialization.UnknownFieldException(i)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // If the input lacks skeleton, this throws MissingFieldException naming the field and this
    // descriptor's serial name.
    return net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSkeleton.Param(
      skeleton = skeleton ?:
          throw kotlinx.serialization.MissingFieldException("skeleton", descriptor.serialName)
    )
  }

  override val descriptor: SerialDescriptor = `PluginGeneratedSerialDescriptor`(
    "net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSkeleton.Param", this, 1
  ).apply {
    // false marks skeleton as required, matching deserialize, which throws rather than using a
    // default.
    addElement("skeleton", false)
  }
}
