/*
 * Reads and writes Mask values as a structure of seven optional elements, "inv" through "nm". Each
 * element is written only when the encoder asks for defaults or the value differs from its
 * default, which is false for "inv", "i" for "mode" and null for the rest. Mask keeps the mode as
 * a plain String, but it travels through MaskModeSerializer, so it is wrapped in MaskMode when
 * written and unwrapped when read. Decoding gathers elements in whatever order they arrive and
 * passes them, with a presence bit mask, to the Mask constructor.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.helpers

import kotlinx.serialization.builtins.nullable

internal object MaskSerializer : kotlinx.serialization.internal.GeneratedSerializer<io.github.alexzhirkevich.compottie.internal.helpers.Mask>, kotlinx.serialization.KSerializer<io.github.alexzhirkevich.compottie.internal.helpers.Mask> {
  /**
   * All seven elements are flagged optional, so an empty object is valid input; indices 0 to 6
   * follow this order in every method below.
   */
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.Mask", this, 7).apply {
      addElement("inv", true)
      addElement("pt", true)
      addElement("o", true)
      addElement("mode", true)
      addElement("cl", true)
      addElement("x", true)
      addElement("nm", true)
  }
  
  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
  
  /**
   * childSerializers lists one serializer per index in the same order; the nullable wrappers match
   * the nullable Mask fields, while "inv" and "mode" are non-null.
   */
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf<kotlinx.serialization.KSerializer<*>>(kotlinx.serialization.internal.BooleanSerializer, animation.AnimatableShapeSerializer.nullable, animation.AnimatableFloatSerializer.nullable, io.github.alexzhirkevich.compottie.internal.helpers.MaskModeSerializer, kotlinx.serialization.internal.BooleanSerializer.nullable, animation.AnimatableFloatSerializer.nullable, kotlinx.serialization.internal.StringSerializer.nullable)
  
  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: io.github.alexzhirkevich.compottie.internal.helpers.Mask) {
    val serialDesc = descriptor
    val output = encoder.beginStructure(serialDesc)
    // Because the Boolean default is false, the test reduces to value.inv: an inverted mask always
    // writes "inv", and a plain one writes it only when defaults are requested.
    if (output.shouldEncodeElementDefault(serialDesc, 0) || value.inv) {
      output.encodeBooleanElement(serialDesc, 0, value.inv)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 1) || value.pt != null) {
      output.encodeNullableSerializableElement(serialDesc, 1, animation.AnimatableShapeSerializer, value.pt)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 2) || value.o != null) {
      output.encodeNullableSerializableElement(serialDesc, 2, animation.AnimatableFloatSerializer, value.o)
    }
    // Example: a mask with mode "a", inv false and every nullable field null encodes without
    // defaults as {"mode":"a"}, while a mask with every value at its default encodes as {}.
    if (output.shouldEncodeElementDefault(serialDesc, 3) || value.mode != "i") {
      output.encodeSerializableElement(serialDesc, 3, io.github.alexzhirkevich.compottie.internal.helpers.MaskModeSerializer, io.github.alexzhirkevich.compottie.internal.helpers.MaskMode(value.mode))
    }
    if (output.shouldEncodeElementDefault(serialDesc, 4) || value.cl != null) {
      output.encodeNullableSerializableElement(serialDesc, 4, kotlinx.serialization.internal.BooleanSerializer, value.cl)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 5) || value.x != null) {
      output.encodeNullableSerializableElement(serialDesc, 5, animation.AnimatableFloatSerializer, value.x)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 6) || value.nm != null) {
      output.encodeNullableSerializableElement(serialDesc, 6, kotlinx.serialization.internal.StringSerializer, value.nm)
    }
    output.endStructure(serialDesc)
  }
  
  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): io.github.alexzhirkevich.compottie.internal.helpers.Mask {
    val serialDesc = descriptor
    val input = decoder.beginStructure(serialDesc)
    // one bit per element index read from the input
    var bitField0 = 0
    var local0: Boolean = false
    var local1: animation.AnimatableShape? = null
    var local2: animation.AnimatableFloat? = null
    var local3: String? = null
    var local4: kotlin.Boolean? = null
    var local5: animation.AnimatableFloat? = null
    var local6: String? = null
    loop@ while (true) {
      when (val index = input.decodeElementIndex(serialDesc)) {
      kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break@loop
      0 -> {
        local0 = input.decodeBooleanElement(serialDesc, 0)
        bitField0 = bitField0 or 0b1
      }
      1 -> {
        local1 = input.decodeNullableSerializableElement(serialDesc, 1, animation.AnimatableShapeSerializer, local1)
        bitField0 = bitField0 or 0b10
      }
      2 -> {
        local2 = input.decodeNullableSerializableElement(serialDesc, 2, animation.AnimatableFloatSerializer, local2)
        bitField0 = bitField0 or 0b100
      }
      3 -> {
        // Any earlier string is rewrapped in MaskMode because MaskModeSerializer works on that
        // type, and .type pulls the plain string back out for Mask.
        local3 = input.decodeSerializableElement(serialDesc, 3, io.github.alexzhirkevich.compottie.internal.helpers.MaskModeSerializer, local3?.let { io.github.alexzhirkevich.compottie.internal.helpers.MaskMode(it) })?.type
        bitField0 = bitField0 or 0b1000
      }
      4 -> {
        local4 = input.decodeNullableSerializableElement(serialDesc, 4, kotlinx.serialization.internal.BooleanSerializer, local4)
        bitField0 = bitField0 or 0b10000
      }
      5 -> {
        local5 = input.decodeNullableSerializableElement(serialDesc, 5, animation.AnimatableFloatSerializer, local5)
        bitField0 = bitField0 or 0b100000
      }
      6 -> {
        local6 = input.decodeNullableSerializableElement(serialDesc, 6, kotlinx.serialization.internal.StringSerializer, local6)
        // Example: {"inv":true,"nm":"m"} sets bits 0 and 6, giving bitField0 = 0b1000001 = 65.
        bitField0 = bitField0 or 0b1000000
      }
      else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    input.endStructure(serialDesc)
    return io.github.alexzhirkevich.compottie.internal.helpers.Mask(
    bitField0,
    local0,
    local1,
    local2,
    local3,
    local4,
    local5,
    local6,
    null)
  }
  
}
