/*
 * Reads and writes Transform values as ten optional elements. Anchor, position and scale are
 * animatable vectors under "a", "p" and "s"; rotation, opacity, skew and skew axis are animatable
 * floats; and "rx", "ry" and "rz" are three nullable per-axis rotations. Serialize writes an
 * element only when the encoder asks for defaults or the value differs from its default. For the
 * non-null properties that default comes from the defaultAnchor through defaultSkewAxis helpers on
 * AnimatableVector and AnimatableFloat, and for the per-axis rotations it is null. Deserialize
 * records each arriving element in a ten-bit mask and passes the mask and the decoded values to
 * the Transform constructor.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.helpers

import animation.defaultAnchor
import animation.defaultOpacity
import animation.defaultPosition
import animation.defaultRotation
import animation.defaultScale
import animation.defaultSkew
import animation.defaultSkewAxis
import kotlinx.serialization.builtins.nullable

internal object TransformSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<io.github.alexzhirkevich.compottie.internal.helpers.Transform>,
    kotlinx.serialization.KSerializer<io.github.alexzhirkevich.compottie.internal.helpers.Transform> {
  /**
   * Indices follow the order here, so index 7 is "o" even though it comes after the three per-axis
   * rotations; childSerializers and both methods must keep this numbering.
   */
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.Transform", this, 10).apply {
      addElement("a", true)
      addElement("p", true)
      addElement("s", true)
      addElement("r", true)
      addElement("rx", true)
      addElement("ry", true)
      addElement("rz", true)
      addElement("o", true)
      addElement("sk", true)
      addElement("sa", true)
  }
  
  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
  
  /**
   * Only the per-axis rotations use nullable serializers; the other seven entries match non-null
   * Transform properties.
   */
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf<kotlinx.serialization.KSerializer<*>>(animation.AnimatableVectorSerializer, animation.AnimatableVectorSerializer, animation.AnimatableVectorSerializer, animation.AnimatableFloatSerializer, animation.AnimatableFloatSerializer.nullable, animation.AnimatableFloatSerializer.nullable, animation.AnimatableFloatSerializer.nullable, animation.AnimatableFloatSerializer, animation.AnimatableFloatSerializer, animation.AnimatableFloatSerializer)
  
  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: io.github.alexzhirkevich.compottie.internal.helpers.Transform) {
    val serialDesc = descriptor
    val output = encoder.beginStructure(serialDesc)
    // The test uses != against the result of defaultAnchor(), so it depends on AnimatableVector
    // equality: a value equal to the default is skipped even if it is a separate instance.
    if (output.shouldEncodeElementDefault(serialDesc, 0) || value.anchor != animation.AnimatableVector.defaultAnchor()) {
      output.encodeSerializableElement(serialDesc, 0, animation.AnimatableVectorSerializer, value.anchor)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 1) || value.position != animation.AnimatableVector.defaultPosition()) {
      output.encodeSerializableElement(serialDesc, 1, animation.AnimatableVectorSerializer, value.position)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 2) || value.scale != animation.AnimatableVector.defaultScale()) {
      output.encodeSerializableElement(serialDesc, 2, animation.AnimatableVectorSerializer, value.scale)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 3) || value.rotation != animation.AnimatableFloat.defaultRotation()) {
      output.encodeSerializableElement(serialDesc, 3, animation.AnimatableFloatSerializer, value.rotation)
    }
    // Example: with defaults off, a Transform equal to every default except rotationZ writes only
    // "rz".
    if (output.shouldEncodeElementDefault(serialDesc, 4) || value.rotationX != null) {
      output.encodeNullableSerializableElement(serialDesc, 4, animation.AnimatableFloatSerializer, value.rotationX)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 5) || value.rotationY != null) {
      output.encodeNullableSerializableElement(serialDesc, 5, animation.AnimatableFloatSerializer, value.rotationY)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 6) || value.rotationZ != null) {
      output.encodeNullableSerializableElement(serialDesc, 6, animation.AnimatableFloatSerializer, value.rotationZ)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 7) || value.opacity != animation.AnimatableFloat.defaultOpacity()) {
      output.encodeSerializableElement(serialDesc, 7, animation.AnimatableFloatSerializer, value.opacity)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 8) || value.skew != animation.AnimatableFloat.defaultSkew()) {
      output.encodeSerializableElement(serialDesc, 8, animation.AnimatableFloatSerializer, value.skew)
    }
    if (output.shouldEncodeElementDefault(serialDesc, 9) || value.skewAxis != animation.AnimatableFloat.defaultSkewAxis()) {
      output.encodeSerializableElement(serialDesc, 9, animation.AnimatableFloatSerializer, value.skewAxis)
    }
    output.endStructure(serialDesc)
  }
  
  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): io.github.alexzhirkevich.compottie.internal.helpers.Transform {
    val serialDesc = descriptor
    val input = decoder.beginStructure(serialDesc)
    // one bit per element index read from the input
    var bitField0 = 0
    // All ten locals start as null, including those for non-null properties, so an absent element
    // reaches the constructor as null with its bit clear.
    var local0: animation.AnimatableVector? = null
    var local1: animation.AnimatableVector? = null
    var local2: animation.AnimatableVector? = null
    var local3: animation.AnimatableFloat? = null
    var local4: animation.AnimatableFloat? = null
    var local5: animation.AnimatableFloat? = null
    var local6: animation.AnimatableFloat? = null
    var local7: animation.AnimatableFloat? = null
    var local8: animation.AnimatableFloat? = null
    var local9: animation.AnimatableFloat? = null
    // Decoding follows the input order, not the index order: {"o":…,"a":…} fills local7 and then
    // local0, setting bits 7 and 0 for a mask of 0b10000001 = 129.
    loop@ while (true) {
      when (val index = input.decodeElementIndex(serialDesc)) {
      kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break@loop
      0 -> {
        local0 = input.decodeSerializableElement(serialDesc, 0, animation.AnimatableVectorSerializer, local0)
        bitField0 = bitField0 or 0b1
      }
      1 -> {
        local1 = input.decodeSerializableElement(serialDesc, 1, animation.AnimatableVectorSerializer, local1)
        bitField0 = bitField0 or 0b10
      }
      2 -> {
        local2 = input.decodeSerializableElement(serialDesc, 2, animation.AnimatableVectorSerializer, local2)
        bitField0 = bitField0 or 0b100
      }
      3 -> {
        local3 = input.decodeSerializableElement(serialDesc, 3, animation.AnimatableFloatSerializer, local3)
        bitField0 = bitField0 or 0b1000
      }
      4 -> {
        local4 = input.decodeNullableSerializableElement(serialDesc, 4, animation.AnimatableFloatSerializer, local4)
        bitField0 = bitField0 or 0b10000
      }
      5 -> {
        local5 = input.decodeNullableSerializableElement(serialDesc, 5, animation.AnimatableFloatSerializer, local5)
        bitField0 = bitField0 or 0b100000
      }
      6 -> {
        local6 = input.decodeNullableSerializableElement(serialDesc, 6, animation.AnimatableFloatSerializer, local6)
        bitField0 = bitField0 or 0b1000000
      }
      7 -> {
        local7 = input.decodeSerializableElement(serialDesc, 7, animation.AnimatableFloatSerializer, local7)
        bitField0 = bitField0 or 0b10000000
      }
      8 -> {
        local8 = input.decodeSerializableElement(serialDesc, 8, animation.AnimatableFloatSerializer, local8)
        bitField0 = bitField0 or 0b100000000
      }
      9 -> {
        // Bit 9 is the highest, so a full mask is 0b1111111111 = 1023, which fits easily in an
        // Int; decoding {} leaves bitField0 = 0.
        local9 = input.decodeSerializableElement(serialDesc, 9, animation.AnimatableFloatSerializer, local9)
        bitField0 = bitField0 or 0b1000000000
      }
      else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    // This closes the structure opened by beginStructure, once the loop has seen DECODE_DONE,
    // before the Transform is built.
    input.endStructure(serialDesc)
    return io.github.alexzhirkevich.compottie.internal.helpers.Transform(
    bitField0,
    local0,
    local1,
    local2,
    local3,
    local4,
    local5,
    local6,
    local7,
    local8,
    local9,
    null)
  }
}
