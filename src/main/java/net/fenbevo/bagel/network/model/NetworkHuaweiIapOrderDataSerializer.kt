/*
 * Converts NetworkHuaweiIapOrder.Data, an order number plus an optional HuaweiPurchasePromotion,
 * to and from kotlinx.serialization formats. Both elements are optional. Decoding starts with an
 * empty orderNo and a null promotion and overwrites them from the input. Encoding omits any
 * element left at that default unless the format asks for defaults. The promotion itself is
 * delegated to the serializer returned by HuaweiPurchasePromotion.serializer().
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object NetworkHuaweiIapOrderDataSerializer : GeneratedSerializer<NetworkHuaweiIapOrder.Data>
    {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkHuaweiIapOrder.Data", this, 2).apply {
    addElement("orderNo", true)
    addElement("promotion", true)
  }

  /**
   * Index 1 uses the nullable wrapper because promotion may be missing or null.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      StringSerializer, HuaweiPurchasePromotion.serializer().nullable)

  override fun deserialize(decoder: Decoder): NetworkHuaweiIapOrder.Data {
    val beginStructure = decoder.beginStructure(NetworkHuaweiIapOrderDataSerializer.descriptor)

    var `orderNo` = ""
    var `promotion` = null as HuaweiPurchasePromotion?

    loop@while (true) {
      val index = beginStructure.decodeElementIndex(NetworkHuaweiIapOrderDataSerializer.descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> {
          break@loop
        }

        0 -> {
          `orderNo` =
              beginStructure.decodeStringElement(NetworkHuaweiIapOrderDataSerializer.descriptor, 0)
        }

        // Whether the key is missing or explicitly null, promotion ends up null. Passing the
        // current value as previousValue lets the decoder reuse it if the element repeats.
        1 -> {
          `promotion` =
              beginStructure.decodeNullableSerializableElement(NetworkHuaweiIapOrderDataSerializer.descriptor, 1,
              HuaweiPurchasePromotion.serializer(), `promotion`)
        }

        else -> throw UnknownFieldException(index)
      }
    }

    beginStructure.endStructure(NetworkHuaweiIapOrderDataSerializer.descriptor)

    // For example, input containing only orderNo "A1" yields Data(orderNo = "A1", promotion =
    // null).
    return NetworkHuaweiIapOrder.Data(`orderNo`=`orderNo`,
        `promotion`=`promotion`,
        )
  }

  override fun serialize(encoder: Encoder, `value`: NetworkHuaweiIapOrder.Data) {
    val beginStructure = encoder.beginStructure(NetworkHuaweiIapOrderDataSerializer.descriptor)
    if (beginStructure.shouldEncodeElementDefault(NetworkHuaweiIapOrderDataSerializer.descriptor, 0) ||
        value.`orderNo` != "") {
      beginStructure.encodeStringElement(NetworkHuaweiIapOrderDataSerializer.descriptor, 0,
          value.`orderNo`)
    }

    // promotion is written when it is non-null or when defaults are requested. The latter case may
    // write an explicit null.
    if (beginStructure.shouldEncodeElementDefault(NetworkHuaweiIapOrderDataSerializer.descriptor, 1) ||
        value.`promotion` != null) {
      beginStructure.encodeNullableSerializableElement(NetworkHuaweiIapOrderDataSerializer.descriptor,
          1, HuaweiPurchasePromotion.serializer(), value.`promotion`)
    }

    beginStructure.endStructure(NetworkHuaweiIapOrderDataSerializer.descriptor)
  }
}
