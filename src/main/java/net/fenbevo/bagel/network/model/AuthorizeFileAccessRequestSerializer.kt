/*
 * Converts AuthorizeFileAccessRequest to and from kotlinx.serialization formats as a structure
 * with one optional nullable element, password. Decoding reads the element if it is present and
 * sets bit 0x1 of a presence mask. Encoding writes it only when it is non-null or the format
 * encodes defaults, so a request with no password serializes as an empty structure.
 */
package net.fenbevo.bagel.network.model

import gh.c_2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@c_2
@OptIn(InternalSerializationApi::class)
public object `AuthorizeFileAccessRequest$$serializer` : GeneratedSerializer<AuthorizeFileAccessRequest> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.AuthorizeFileAccessRequest", this, 1).apply {
   	addElement("password", true)
  }

  override public fun childSerializers(): Array<KSerializer<*>> = arrayOf(
  		String.serializer().nullable,
  )

  override public fun deserialize(decoder: Decoder): AuthorizeFileAccessRequest {
    val cStructure = decoder.beginStructure(descriptor)
    var password: String? = null
    // The mask separates three input cases: no key gives 0 with null, a key with null gives 0x1
    // with null, and a key with a string gives 0x1 with that string.
    var seenProperties = 0

    var doDecode = true
    while (doDecode) {
      when (val index = cStructure.decodeElementIndex(descriptor)) {
       	CompositeDecoder.DECODE_DONE -> doDecode = false
       	0 -> {
          password = cStructure.decodeNullableSerializableElement(descriptor, 0, String.serializer(), password)
          seenProperties = seenProperties or 0x1
        }
        else -> throw UnknownFieldException(index)
      }
    }
    cStructure.endStructure(descriptor)

    return AuthorizeFileAccessRequest(
      seenProperties = seenProperties,
      password = password
    )
  }

  override public fun serialize(
    encoder: Encoder,
    `value`: AuthorizeFileAccessRequest,
  ) {
    val cStructure = encoder.beginStructure(descriptor)
    // For example, with a format that does not encode defaults, a null password produces no
    // password key at all. With a format that does encode defaults, the key is written with a null
    // value.
    if (cStructure.shouldEncodeElementDefault(descriptor, 0) || `value`.password != null)
      cStructure.encodeNullableSerializableElement(descriptor, 0, String.serializer(), `value`.password)

    cStructure.endStructure(descriptor)
  }

  override public fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
