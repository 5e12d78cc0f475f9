/*
 * Converts ActivateBody to and from kotlinx.serialization formats under the snake_case keys
 * device_id, device_name, version and device_type, all plain non-null strings. device_id and
 * device_name are required elements and are always written. version and device_type are optional
 * and are written only when they differ from the defaults compared in serialize, or when the
 * format encodes defaults. The device_type default depends on a platform check, so that comparison
 * value is computed at encode time.
 */
package net.fenbevo.bagel.network.model

import config.AppConfig
import config.Platform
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
public object `ActivateBody$$serializer` : GeneratedSerializer<ActivateBody> {
  /**
   * false marks device_id and device_name as required, and true marks version and device_type as
   * optional.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ActivateBody", this, 4).apply {
   	addElement("device_id", false)
   	addElement("device_name", false)
   	addElement("version", true)
   	addElement("device_type", true)
  }

  override public fun childSerializers(): Array<KSerializer<*>> = arrayOf(
  		String.serializer(),
  		String.serializer(),
  		String.serializer(),
  		String.serializer(),
  )

  override public fun deserialize(decoder: Decoder): ActivateBody {
    val cStructure = decoder.beginStructure(descriptor)
    var deviceId: String? = null
    var deviceName: String? = null
    var version: String? = null
    var deviceType: String? = null
    // A required element that is absent still leaves its local as null. The bitmask records which
    // elements arrived, from 0x1 for device_id to 0x8 for device_type; for example, it is 0x3 when
    // only the two required keys are present.
    var seenProperties = 0

    var doDecode = true
    while (doDecode) {
      when (val index = cStructure.decodeElementIndex(descriptor)) {
       	CompositeDecoder.DECODE_DONE -> doDecode = false
       	0 -> {
          deviceId = cStructure.decodeStringElement(descriptor, 0)
          seenProperties = seenProperties or 0x1
        }
       	1 -> {
          deviceName = cStructure.decodeStringElement(descriptor, 1)
          seenProperties = seenProperties or 0x2
        }
       	2 -> {
          version = cStructure.decodeStringElement(descriptor, 2)
          seenProperties = seenProperties or 0x4
        }
       	3 -> {
          deviceType = cStructure.decodeStringElement(descriptor, 3)
          seenProperties = seenProperties or 0x8
        }
        else -> throw UnknownFieldException(index)
      }
    }
    cStructure.endStructure(descriptor)

    return ActivateBody(
      seenProperties = seenProperties,
      deviceId = deviceId,
      deviceName = deviceName,
      version = version,
      deviceType = deviceType
    )
  }

  override public fun serialize(
    encoder: Encoder,
    `value`: ActivateBody,
  ) {
    val cStructure = encoder.beginStructure(descriptor)
    cStructure.encodeStringElement(descriptor, 0, `value`.deviceId)
    cStructure.encodeStringElement(descriptor, 1, `value`.deviceName)
    // A version equal to the string literal on the right is left out unless defaults are encoded;
    // any other value is written.
    if (cStructure.shouldEncodeElementDefault(descriptor, 2) || `value`.version != "1.5.0")
      cStructure.encodeStringElement(descriptor, 2, `value`.version)
    // With two branches, the platform-dependent default is computed only when the comparison
    // actually needs it.
    if (cStructure.shouldEncodeElementDefault(descriptor, 3)) {
      cStructure.encodeStringElement(descriptor, 3, `value`.deviceType)
    } else {
      // touches AppConfig so it is initialized before the default device type is computed
      AppConfig
      // For example, where Platform.isOhos() is false, a deviceType of "android" is left out and
      // "ohos_mobile" is written. Where it is true, the reverse holds.
      if (`value`.deviceType != (if (Platform.isOhos()) "ohos_mobile" else "android"))
        cStructure.encodeStringElement(descriptor, 3, `value`.deviceType)
    }

    cStructure.endStructure(descriptor)
  }

  override public fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
