/*
 * Converts ActivateResult to and from kotlinx.serialization formats with three elements: a
 * required Int under the key _code, an optional String errorcode, and an optional nested
 * LicenseWrapper handled by its own serializer object. Decoding collects the elements into locals
 * with a presence bitmask. Encoding always writes _code and leaves out errorcode or license when
 * each equals the default value it is compared against in serialize, unless the format encodes
 * defaults.
 */
package net.fenbevo.bagel.network.model

import gh.c_2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@c_2
@OptIn(InternalSerializationApi::class)
public object `ActivateResult$$serializer` : GeneratedSerializer<ActivateResult> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ActivateResult", this, 3).apply {
   	addElement("_code", false)
   	addElement("errorcode", true)
   	addElement("license", true)
  }

  override public fun childSerializers(): Array<KSerializer<*>> = arrayOf(
  		Int.serializer(),
  		String.serializer(),
  		`LicenseWrapper$$serializer`,
  )

  override public fun deserialize(decoder: Decoder): ActivateResult {
    val cStructure = decoder.beginStructure(descriptor)
    // code starts at 0 rather than null because it is a primitive Int. Bit 0x1 of the mask, not
    // this value, shows whether _code was present.
    var code: Int = 0
    var errorcode: String? = null
    var license: LicenseWrapper? = null
    var seenProperties = 0

    var doDecode = true
    while (doDecode) {
      when (val index = cStructure.decodeElementIndex(descriptor)) {
       	CompositeDecoder.DECODE_DONE -> doDecode = false
       	0 -> {
          code = cStructure.decodeIntElement(descriptor, 0)
          seenProperties = seenProperties or 0x1
        }
       	1 -> {
          errorcode = cStructure.decodeStringElement(descriptor, 1)
          seenProperties = seenProperties or 0x2
        }
       	2 -> {
          // The nested object is decoded with LicenseWrapper$$serializer, and license stays null
          // when the key is absent.
          license = cStructure.decodeSerializableElement(descriptor, 2, `LicenseWrapper$$serializer`, license)
          seenProperties = seenProperties or 0x4
        }
        else -> throw UnknownFieldException(index)
      }
    }
    cStructure.endStructure(descriptor)

    return ActivateResult(
      seenProperties = seenProperties,
      code = code,
      errorcode = errorcode,
      license = license
    )
  }

  override public fun serialize(
    encoder: Encoder,
    `value`: ActivateResult,
  ) {
    val cStructure = encoder.beginStructure(descriptor)
    cStructure.encodeIntElement(descriptor, 0, `value`.code)
    if (cStructure.shouldEncodeElementDefault(descriptor, 1) || `value`.errorcode != "")
      cStructure.encodeStringElement(descriptor, 1, `value`.errorcode)
    // license is compared with != against a new LicenseWrapper() built on each call. Whether a
    // license with the same contents is left out therefore depends on LicenseWrapper's equals.
    if (cStructure.shouldEncodeElementDefault(descriptor, 2) || `value`.license != LicenseWrapper())
      cStructure.encodeSerializableElement(descriptor, 2, `LicenseWrapper$$serializer`, `value`.license)

    cStructure.endStructure(descriptor)
  }

  override public fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
