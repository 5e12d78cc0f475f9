/*
 * Converts NetworkHuaweiIapOrder to and from kotlinx.serialization formats: a numeric code, a
 * message and a nested NetworkHuaweiIapOrder.Data. The code uses the serial name "_code" but maps
 * to the constructor parameter code, and it is the one element the descriptor marks non-optional.
 * Decoding seeds 0, an empty message and a Data() built with its own defaults, then replaces what
 * the input supplies. The nested object goes through NetworkHuaweiIapOrderDataSerializer in both
 * directions.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object NetworkHuaweiIapOrderSerializer : GeneratedSerializer<NetworkHuaweiIapOrder> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkHuaweiIapOrder", this, 3).apply {
    // false marks _code as required in the descriptor, unlike msg and data.
    addElement("_code", false)
    addElement("msg", true)
    addElement("data", true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      IntSerializer, StringSerializer, NetworkHuaweiIapOrderDataSerializer)

  override fun deserialize(decoder: Decoder): NetworkHuaweiIapOrder {
    val beginStructure = decoder.beginStructure(NetworkHuaweiIapOrderSerializer.descriptor)

    var `_code` = 0
    var `msg` = ""
    // This default Data() is also the previousValue handed to the nested decode below, and it
    // remains the result if the key is missing.
    var `data` = NetworkHuaweiIapOrder.Data()

    loop@while (true) {
      val index = beginStructure.decodeElementIndex(NetworkHuaweiIapOrderSerializer.descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> {
          break@loop
        }

        0 -> {
          `_code` = beginStructure.decodeIntElement(NetworkHuaweiIapOrderSerializer.descriptor, 0)
        }

        1 -> {
          `msg` = beginStructure.decodeStringElement(NetworkHuaweiIapOrderSerializer.descriptor, 1)
        }

        2 -> {
          // This is a non-nullable decode, so data is never null after this branch.
          `data` = beginStructure.decodeSerializableElement(NetworkHuaweiIapOrderSerializer.descriptor, 2,
              NetworkHuaweiIapOrderDataSerializer, `data`)
        }

        else -> throw UnknownFieldException(index)
      }
    }

    beginStructure.endStructure(NetworkHuaweiIapOrderSerializer.descriptor)

    // The serial element _code feeds the constructor parameter named code.
    return NetworkHuaweiIapOrder(`code`=`_code`,
        `msg`=`msg`,
        `data`=`data`,
        )
  }

  override fun serialize(encoder: Encoder, `value`: NetworkHuaweiIapOrder) {
    val beginStructure = encoder.beginStructure(NetworkHuaweiIapOrderSerializer.descriptor)
    // "_code" is a required element and is always written
    beginStructure.encodeIntElement(NetworkHuaweiIapOrderSerializer.descriptor, 0, value.`code`)
    if (beginStructure.shouldEncodeElementDefault(NetworkHuaweiIapOrderSerializer.descriptor, 1) ||
        value.`msg` != "") {
      beginStructure.encodeStringElement(NetworkHuaweiIapOrderSerializer.descriptor, 1, value.`msg`)
    }

    // data is compared by equals against a fresh Data(). A value equal to it is omitted unless
    // defaults are requested, so an empty order round-trips as a missing key.
    if (beginStructure.shouldEncodeElementDefault(NetworkHuaweiIapOrderSerializer.descriptor, 2) ||
        value.`data` != NetworkHuaweiIapOrder.Data()) {
      beginStructure.encodeSerializableElement(NetworkHuaweiIapOrderSerializer.descriptor, 2,
          NetworkHuaweiIapOrderDataSerializer, value.`data`)
    }

    beginStructure.endStructure(NetworkHuaweiIapOrderSerializer.descriptor)
  }
}
