/*
 * Converts AuditAppealRequest to and from kotlinx.serialization formats with three required string
 * elements, name, phone and reason, and one optional nullable email. The required strings use the
 * primitive decodeStringElement and encodeStringElement calls. email goes through the nullable
 * serializer path so that null can be read and written. Decoding accepts the elements in any order
 * and tracks them in a four-bit mask. Encoding always writes the three required fields and
 * includes email only when it is set or defaults are encoded.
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
public object `AuditAppealRequest$$serializer` : GeneratedSerializer<AuditAppealRequest> {
  /**
   * The indices 0 to 3 follow this order: name, phone, reason, email.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.AuditAppealRequest", this, 4).apply {
   	addElement("name", false)
   	addElement("phone", false)
   	addElement("reason", false)
   	addElement("email", true)
  }

  override public fun childSerializers(): Array<KSerializer<*>> = arrayOf(
  		String.serializer(),
  		String.serializer(),
  		String.serializer(),
  		String.serializer().nullable,
  )

  override public fun deserialize(decoder: Decoder): AuditAppealRequest {
    val cStructure = decoder.beginStructure(descriptor)
    var name: String? = null
    var phone: String? = null
    var reason: String? = null
    var email: String? = null
    // For example, input with name, reason and email but no phone leaves phone null and the mask
    // at 0x1 or 0x4 or 0x8 = 0xD, with bit 0x2 clear.
    var seenProperties = 0

    var doDecode = true
    while (doDecode) {
      when (val index = cStructure.decodeElementIndex(descriptor)) {
       	CompositeDecoder.DECODE_DONE -> doDecode = false
       	0 -> {
          name = cStructure.decodeStringElement(descriptor, 0)
          seenProperties = seenProperties or 0x1
        }
       	1 -> {
          phone = cStructure.decodeStringElement(descriptor, 1)
          seenProperties = seenProperties or 0x2
        }
       	2 -> {
          reason = cStructure.decodeStringElement(descriptor, 2)
          seenProperties = seenProperties or 0x4
        }
       	3 -> {
          // email is read through the nullable path, so an explicit null in the input decodes to
          // null with bit 0x8 set.
          email = cStructure.decodeNullableSerializableElement(descriptor, 3, String.serializer(), email)
          seenProperties = seenProperties or 0x8
        }
        else -> throw UnknownFieldException(index)
      }
    }
    cStructure.endStructure(descriptor)

    return AuditAppealRequest(
      seenProperties = seenProperties,
      name = name,
      phone = phone,
      reason = reason,
      email = email
    )
  }

  override public fun serialize(
    encoder: Encoder,
    `value`: AuditAppealRequest,
  ) {
    val cStructure = encoder.beginStructure(descriptor)
    cStructure.encodeStringElement(descriptor, 0, `value`.name)
    cStructure.encodeStringElement(descriptor, 1, `value`.phone)
    cStructure.encodeStringElement(descriptor, 2, `value`.reason)
    // When email is null and defaults are not encoded, the key is left out, so the output has no
    // email key rather than a null one.
    if (cStructure.shouldEncodeElementDefault(descriptor, 3) || `value`.email != null)
      cStructure.encodeNullableSerializableElement(descriptor, 3, String.serializer(), `value`.email)

    cStructure.endStructure(descriptor)
  }

  override public fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
