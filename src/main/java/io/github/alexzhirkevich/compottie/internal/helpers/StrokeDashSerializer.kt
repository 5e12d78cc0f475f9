/*
 * Converts StrokeDash values to and from a four-element structure: optional string names "nm" and
 * "mn", a dash type under "n" handled by DashTypeSerializer, and an animatable float under "v".
 * Serialize skips each name when it is null unless the encoder asks for defaults, and always
 * writes "n" and "v". Deserialize collects elements in any order, marks each arrival in a bit
 * mask, and builds the StrokeDash from the mask and the collected values.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.helpers

import kotlinx.serialization.builtins.nullable

internal object StrokeDashSerializer : kotlinx.serialization.internal.GeneratedSerializer<io.github.alexzhirkevich.compottie.internal.helpers.StrokeDash>, kotlinx.serialization.KSerializer<io.github.alexzhirkevich.compottie.internal.helpers.StrokeDash> {
  /**
   * Only "n" and "v" are flagged as required; each element's index is its position here, and
   * childSerializers and both methods use the same numbering.
   */
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.StrokeDash", this, 4).apply {
      addElement("nm", true)
      addElement("mn", true)
      addElement("n", false)
      addElement("v", false)
  }
  
  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
  
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf<kotlinx.serialization.KSerializer<*>>(kotlinx.serialization.internal.StringSerializer.nullable, kotlinx.serialization.internal.StringSerializer.nullable, io.github.alexzhirkevich.compottie.internal.helpers.DashTypeSerializer, animation.AnimatableFloatSerializer)
  
  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: io.github.alexzhirkevich.compottie.internal.helpers.StrokeDash) {
    val serialDesc = descriptor
    val output = encoder.beginStructure(serialDesc)
    if (output.shouldEncodeElementDefault(serialDesc, 0) || value.nm != null) {
      output.encodeNullableSerializableElement(serialDesc, 0, kotlinx.serialization.internal.StringSerializer, value.nm)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 1) || value.mn != null) {
      output.encodeNullableSerializableElement(serialDesc, 1, kotlinx.serialization.internal.StringSerializer, value.mn)
    }
    // The Kotlin property is named type, but it is written under the "n" key because the
    // descriptor names index 2 "n".
    output.encodeSerializableElement(serialDesc, 2, io.github.alexzhirkevich.compottie.internal.helpers.DashTypeSerializer, value.type)
    output.encodeSerializableElement(serialDesc, 3, animation.AnimatableFloatSerializer, value.v)
    output.endStructure(serialDesc)
  }
  
  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): io.github.alexzhirkevich.compottie.internal.helpers.StrokeDash {
    val serialDesc = descriptor
    val input = decoder.beginStructure(serialDesc)
    // one bit per element index read from the input
    var bitField0 = 0
    var local0: String? = null
    var local1: String? = null
    // Both required elements start as null locals, so input that lacks "n" or "v" passes null,
    // with the matching bit clear, to the constructor.
    var local2: io.github.alexzhirkevich.compottie.internal.helpers.DashType? = null
    var local3: animation.AnimatableFloat? = null
    loop@ while (true) {
      when (val index = input.decodeElementIndex(serialDesc)) {
      kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break@loop
      0 -> {
        local0 = input.decodeNullableSerializableElement(serialDesc, 0, kotlinx.serialization.internal.StringSerializer, local0)
        bitField0 = bitField0 or 0b1
      }
      1 -> {
        local1 = input.decodeNullableSerializableElement(serialDesc, 1, kotlinx.serialization.internal.StringSerializer, local1)
        bitField0 = bitField0 or 0b10
      }
      2 -> {
        // If a key repeats, the later value overwrites the earlier one, which is handed in as the
        // previous value; the bit is already set and stays set.
        local2 = input.decodeSerializableElement(serialDesc, 2, io.github.alexzhirkevich.compottie.internal.helpers.DashTypeSerializer, local2)
        bitField0 = bitField0 or 0b100
      }
      3 -> {
        // Example: input with "n" and "v" but no names sets bits 2 and 3, so bitField0 = 0b1100 =
        // 12.
        local3 = input.decodeSerializableElement(serialDesc, 3, animation.AnimatableFloatSerializer, local3)
        bitField0 = bitField0 or 0b1000
      }
      else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    input.endStructure(serialDesc)
    return io.github.alexzhirkevich.compottie.internal.helpers.StrokeDash(
    bitField0,
    local0,
    local1,
    local2,
    local3,
    null)
  }
}
