/*
 * Converts an UpdateZoomScale.Param to and from a structure holding a boolean, isZooming, at index
 * 0 and a float, scale, at index 1. serialize writes both elements in index order. deserialize
 * records each element it sees in a bitmask and, once the structure is closed, throws unless both
 * bits are set. Missing values therefore cannot fall through as the primitive defaults.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
public object UpdateZoomScaleParamSerializer : kotlinx.serialization.internal.GeneratedSerializer<net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateZoomScale.Param> {
  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(Boolean.serializer(), Float.serializer())

  override fun serialize(
    encoder: kotlinx.serialization.encoding.Encoder,
    value: net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateZoomScale.Param
  ) {
    val compositeEncoder = encoder.beginStructure(descriptor)
    compositeEncoder.encodeBooleanElement(descriptor, 0, value.isZooming)
    compositeEncoder.encodeFloatElement(descriptor, 1, value.scale)
    compositeEncoder.endStructure(descriptor)
  }

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder):
      net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateZoomScale.Param {
    var seen0: Int = 0
    // Primitives cannot be null, so these defaults are placeholders only. They never reach the
    // result, because the mask check throws first when an element is absent.
    var isZooming: Boolean = false
    var scale: Float = 0.0F
    val compositeDecoder = decoder.beginStructure(descriptor)
    var shouldExit: Boolean = false
    while (!shouldExit) {
      when (val i = compositeDecoder.decodeElementIndex(descriptor)) {
        0 -> {
          isZooming = compositeDecoder.decodeBooleanElement(descriptor, 0)
          // Bit 0x1 marks isZooming and bit 0x2 marks scale. If only scale arrives, seen0 is 0x2,
          // and 0x2 and 0x3 is not 0x3, so isZooming is reported missing.
          seen0 = seen0 or 0x1
        }
        1 -> {
          scale = compositeDecoder.decodeFloatElement(descriptor, 1)
          seen0 = seen0 or 0x2
        }
        // Indices outside 0 and 1 fail immediately instead of being ignored.
        CompositeDecoder.DECODE_DONE -> shouldExit = true
        else -> throw kotlinx.serialization.UnknownFieldException(i)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // Both elements are required
    if ((seen0 and 0x3) != 0x3) throwMissingFieldException(seen0, 0x3, descriptor)
    return net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateZoomScale.Param(
      isZooming = isZooming,
      scale = scale
    )
  }

  override val descriptor: SerialDescriptor = `PluginGeneratedSerialDescriptor`(
    "net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateZoomScale.Param", this, 2
  ).apply {
    addElement("isZooming", false)
    // Both elements are non-optional, and their insertion order fixes isZooming at 0 and scale at
    // 1.
    addElement("scale", false)
  }
}
