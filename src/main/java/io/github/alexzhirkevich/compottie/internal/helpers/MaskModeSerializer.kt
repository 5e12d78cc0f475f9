/*
 * Encodes a MaskMode as its bare "type" string rather than as an object with a key, and decodes
 * such a string back into a MaskMode. MaskSerializer uses it for the "mode" element of a mask.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.helpers

internal object MaskModeSerializer : kotlinx.serialization.internal.GeneratedSerializer<io.github.alexzhirkevich.compottie.internal.helpers.MaskMode>,
    kotlinx.serialization.KSerializer<io.github.alexzhirkevich.compottie.internal.helpers.MaskMode> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.InlineClassDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.MaskMode", this).apply {
      addElement("type", false)
  }
  
  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
  
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf<kotlinx.serialization.KSerializer<*>>(kotlinx.serialization.internal.StringSerializer)
  
  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, `value`: io.github.alexzhirkevich.compottie.internal.helpers.MaskMode) {
    // When encodeInline yields an encoder, the string is written directly in place of the whole
    // value; if it yields null, nothing is written.
    encoder.encodeInline(descriptor)?.encodeString(value.type)
  }
  
  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): io.github.alexzhirkevich.compottie.internal.helpers.MaskMode {
    val _result_type = decoder.decodeInline(descriptor)
    // Any string is accepted here; nothing in this method limits it to particular modes.
    val _local_0: String = _result_type.decodeString()
    return io.github.alexzhirkevich.compottie.internal.helpers.MaskMode(_local_0)
  }
  
}
