/*
 * Converts Marker values to and from a three-element structure keyed "cm", "tm" and "dr".
 * Serialize writes the optional string "cm" only when the encoder asks for defaults or the string
 * is non-null, then writes both floats every time. Deserialize accepts the elements in whatever
 * order the decoder reports them, records which ones arrived in a bit mask, and passes the mask
 * and the values to the Marker constructor. Each call opens the structure with beginStructure and
 * closes it with endStructure on the same descriptor.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.helpers

import kotlinx.serialization.builtins.nullable

internal object MarkerSerializer : kotlinx.serialization.internal.GeneratedSerializer<io.github.alexzhirkevich.compottie.internal.helpers.Marker>, kotlinx.serialization.KSerializer<io.github.alexzhirkevich.compottie.internal.helpers.Marker> {
  /**
   * Element indices 0, 1 and 2 follow the order of these addElement calls, and the true flag marks
   * only "cm" as optional; childSerializers, serialize and deserialize all rely on this same
   * numbering.
   */
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.Marker", this, 3).apply {
      addElement("cm", true)
      addElement("tm", false)
      addElement("dr", false)
  }
  
  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
  
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf<kotlinx.serialization.KSerializer<*>>(kotlinx.serialization.internal.StringSerializer.nullable, kotlinx.serialization.internal.FloatSerializer, kotlinx.serialization.internal.FloatSerializer)
  
  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: io.github.alexzhirkevich.compottie.internal.helpers.Marker) {
    val serialDesc = descriptor
    val output = encoder.beginStructure(serialDesc)
    // With an encoder that does not request defaults, a marker with cm = null writes only "tm" and
    // "dr"; "cm" appears when defaults are requested or when it holds text.
    if (output.shouldEncodeElementDefault(serialDesc, 0) || value.cm != null) {
      output.encodeNullableSerializableElement(serialDesc, 0, kotlinx.serialization.internal.StringSerializer, value.cm)
    }
    output.encodeFloatElement(serialDesc, 1, value.tm)
    output.encodeFloatElement(serialDesc, 2, value.dr)
    output.endStructure(serialDesc)
  }
  
  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): io.github.alexzhirkevich.compottie.internal.helpers.Marker {
    val serialDesc = descriptor
    val input = decoder.beginStructure(serialDesc)
    // one bit per element index read from the input
    var bitField0 = 0
    // The locals start at null and 0.0f, so an element the input never supplies reaches the
    // constructor with that starting value and its bit clear.
    var local0: String? = null
    var local1: Float = 0.0f
    var local2: Float = 0.0f
    loop@ while (true) {
      when (val index = input.decodeElementIndex(serialDesc)) {
      kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break@loop
      0 -> {
        local0 = input.decodeNullableSerializableElement(serialDesc, 0, kotlinx.serialization.internal.StringSerializer, local0)
        // Example: input that gives only "tm" and "dr" leaves bit 0 clear and yields bitField0 =
        // 0b110 = 6.
        bitField0 = bitField0 or 0b1
      }
      1 -> {
        local1 = input.decodeFloatElement(serialDesc, 1)
        bitField0 = bitField0 or 0b10
      }
      2 -> {
        local2 = input.decodeFloatElement(serialDesc, 2)
        bitField0 = bitField0 or 0b100
      }
      else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    input.endStructure(serialDesc)
    return io.github.alexzhirkevich.compottie.internal.helpers.Marker(
    bitField0,
    local0,
    local1,
    local2,
    null)
  }
  
}
