/*
 * Converts a WriteFenbevo8Resource.Param to and from a structure of two strings, base64 at index 0
 * and name at index 1. serialize writes them in that order. deserialize accepts them in any order
 * the decoder reports, rejects unknown indices, and after closing the structure requires both
 * values. Element presence is judged by the nullable locals alone.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object WriteFenbevo8ResourceParamSerializer : kotlinx.serialization.internal.GeneratedSerializer<net.fenbevo.bagel.ui.editor.fromsnowdance.WriteFenbevo8Resource.Param> {
  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(String.serializer(), String.serializer())

  override fun serialize(
    encoder: kotlinx.serialization.encoding.Encoder,
    value: net.fenbevo.bagel.ui.editor.fromsnowdance.WriteFenbevo8Resource.Param
  ) {
    val compositeEncoder = encoder.beginStructure(descriptor)
    // The element indices used here must agree with the order of the addElement calls.
    compositeEncoder.encodeStringElement(descriptor, 0, value.base64)
    compositeEncoder.encodeStringElement(descriptor, 1, value.name)
    compositeEncoder.endStructure(descriptor)
  }

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder):
      net.fenbevo.bagel.ui.editor.fromsnowdance.WriteFenbevo8Resource.Param {
    var seen0: Int = 0
    // Both locals start null; a null after the loop means that element never appeared in the
    // input.
    var base64: String? = null
    var name: String? = null
    val compositeDecoder = decoder.beginStructure(descriptor)
    var shouldExit: Boolean = false
    while (!shouldExit) {
      when (val i = compositeDecoder.decodeElementIndex(descriptor)) {
        0 -> {
          base64 = compositeDecoder.decodeStringElement(descriptor, 0)
          seen0 = seen0 or 0x1
        }
        1 -> {
          name = compositeDecoder.decodeStringElement(descriptor, 1)
          seen0 = seen0 or 0x2
        }
        // The loop ends only on DECODE_DONE. If an element appears twice, the later string
        // replaces the earlier one.
        CompositeDecoder.DECODE_DONE -> shouldExit = true
        else -> throw kotlinx.serialization.UnknownFieldException(i)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // base64 is checked before name, so input missing both throws naming base64.
    return net.fenbevo.bagel.ui.editor.fromsnowdance.WriteFenbevo8Resource.Param(
      base64 = base64 ?: throw kotlinx.serialization.MissingFieldException("base64", descriptor.serialName),
      name = name ?: throw kotlinx.serialization.MissingFieldException("name", descriptor.serialName)
    )
  }

  override val descriptor: SerialDescriptor = `PluginGeneratedSerialDescriptor`(
    "net.fenbevo.bagel.ui.editor.fromsnowdance.WriteFenbevo8Resource.Param", this, 2
  ).apply {
    // Both elements are added as non-optional, matching the MissingFieldException thrown when
    // either is absent.
    addElement("base64", false)
    addElement("name", false)
  }
}
