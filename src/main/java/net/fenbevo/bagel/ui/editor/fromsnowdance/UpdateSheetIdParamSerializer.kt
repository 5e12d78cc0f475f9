/*
 * Converts an UpdateSheetId.Param to and from any kotlinx.serialization format as a structure with
 * a single string element, id, at index 0. serialize and deserialize both address that element by
 * index through the shared descriptor, so those indices must follow the order of the addElement
 * calls.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object UpdateSheetIdParamSerializer : kotlinx.serialization.internal.GeneratedSerializer<net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSheetId.Param> {
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

  override fun serialize(
    encoder: kotlinx.serialization.encoding.Encoder,
    value: net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSheetId.Param
  ) {
    val compositeEncoder = encoder.beginStructure(descriptor)
    compositeEncoder.encodeStringElement(descriptor, 0, value.id)
    compositeEncoder.endStructure(descriptor)
  }

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder):
      net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSheetId.Param {
    var seen0: Int = 0
    // Starts as null, so a null after the loop means the input carried no id element.
    var id: String? = null
    val compositeDecoder = decoder.beginStructure(descriptor)
    var shouldExit: Boolean = false
    while (!shouldExit) {
      // DECODE_DONE ends the loop. Any index other than 0 is rejected with UnknownFieldException
      // rather than skipped.
      when (val i = compositeDecoder.decodeElementIndex(descriptor)) {
        0 -> {
          id = compositeDecoder.decodeStringElement(descriptor, 0)
          seen0 = seen0 or 0x1
        }
        CompositeDecoder.DECODE_DONE -> shouldExit = true
        else -> throw kotlinx.serialization.UnknownFieldException(i)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // The structure is closed before the missing-id check, so the error comes only after the
    // decoder has read to the end.
    return net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSheetId.Param(
      id = id ?: throw kotlinx.serialization.MissingFieldException("id", descriptor.serialName)
    )
  }

  override val descriptor: SerialDescriptor = `PluginGeneratedSerialDescriptor`(
    "net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSheetId.Param", this, 1
  ).apply {
    addElement("id", false)
  }
}
