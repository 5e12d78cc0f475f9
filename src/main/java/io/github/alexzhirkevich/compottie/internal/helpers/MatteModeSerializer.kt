/*
 * Encodes a MatteMode as a bare byte value instead of as an object, and decodes a byte back into a
 * MatteMode, using only the single "mode" element declared on the descriptor.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.helpers

internal object MatteModeSerializer : kotlinx.serialization.internal.GeneratedSerializer<io.github.alexzhirkevich.compottie.internal.helpers.MatteMode>,
    kotlinx.serialization.KSerializer<io.github.alexzhirkevich.compottie.internal.helpers.MatteMode> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.InlineClassDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.MatteMode", this).apply {
      addElement("mode", false)
  }
  
  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
  
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf<kotlinx.serialization.KSerializer<*>>(kotlinx.serialization.internal.ByteSerializer)
  
  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, `value`: io.github.alexzhirkevich.compottie.internal.helpers.MatteMode) {
    // The byte goes straight into the output when encodeInline returns an encoder; a null result
    // writes nothing.
    encoder.encodeInline(descriptor)?.encodeByte(value.mode)
  }
  
  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): io.github.alexzhirkevich.compottie.internal.helpers.MatteMode {
    val _result_mode = decoder.decodeInline(descriptor)
    // The value must fit a Byte, -128 to 127; the decoder's decodeByte does the reading, and this
    // method adds no further check on the number.
    val _local_0: Byte = _result_mode.decodeByte()
    return io.github.alexzhirkevich.compottie.internal.helpers.MatteMode(_local_0)
  }
}
