// The serializer building blocks used below are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package net.fenbevo.bagel.ui.editor.model

import kotlinx.serialization.KSerializer

/**
 * Converts QuickStyleCandidate to and from a structure of two required string keys, styleClass and
 * svg. Decoding checks the mask itself and rejects input missing either key before it builds the
 * object with its plain two-argument constructor.
 */
object `QuickStyleCandidate$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<QuickStyleCandidate> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.model.QuickStyleCandidate",
      `QuickStyleCandidate$$serializer`, 2).apply {
    addElement("styleClass", false)
    addElement("svg", false)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      kotlinx.serialization.internal.StringSerializer,
      kotlinx.serialization.internal.StringSerializer
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): QuickStyleCandidate {
    val descriptor = this.descriptor
    val decoderInput = decoder.beginStructure(descriptor)
    var finished = false
    var bitMask = 0
    var styleClass: String? = null
    var svg: String? = null
    do {
      val index = decoderInput.decodeElementIndex(descriptor)
      when (index) {
        -1 -> finished = true
        0 -> {
          styleClass = decoderInput.decodeStringElement(descriptor, 0)
          bitMask = bitMask or 1
        }
        1 -> {
          svg = decoderInput.decodeStringElement(descriptor, 1)
          bitMask = bitMask or 2
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    } while (!finished)
    // The mask is checked only after endStructure, so the whole structure is consumed first; with
    // only styleClass read, the mask is 1 and throwMissingFieldException reports svg as missing.
    decoderInput.endStructure(descriptor)
    // Both keys are required.
    if (bitMask != 3) kotlinx.serialization.internal.throwMissingFieldException(bitMask, 3, descriptor)
    // The !! assertions cannot fail here, because reaching this line means both bits were set.
    return QuickStyleCandidate(styleClass!!, svg!!)
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder,
      `value`: QuickStyleCandidate) {
    val descriptor = this.descriptor
    val output = encoder.beginStructure(descriptor)
    // Both keys are always written, in index order, with no default check.
    output.encodeStringElement(descriptor, 0, `value`.styleClass)
    output.encodeStringElement(descriptor, 1, `value`.svg)
    output.endStructure(descriptor)
  }
}
