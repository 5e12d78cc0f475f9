/*
 * Converts NetworkGooglePlayCreditsResult to and from kotlinx.serialization formats as a structure
 * of four optional elements. The last element is the nested Data, handled by
 * NetworkGooglePlayCreditsResultDataSerializer. deserialize seeds false, empty strings and null,
 * replaces whatever the input provides, and passes the nested object to the Data serializer.
 * serialize writes an element only when it differs from that seed or the format asks for defaults.
 * The descriptor's element order, the childSerializers array and the index constants in both
 * methods must stay aligned.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object NetworkGooglePlayCreditsResultSerializer :
  GeneratedSerializer<NetworkGooglePlayCreditsResult> {
  /**
   * All four elements are optional; index 3 is the nested data object.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkGooglePlayCreditsResult",
          this, 4).apply {
    addElement("success", true)
    addElement("message", true)
    addElement("fromCache", true)
    addElement("data", true)
  }

  /**
   * The Data serializer is wrapped with nullable, so the schema allows data to be absent or an
   * explicit null.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      BooleanSerializer, StringSerializer, BooleanSerializer,
      NetworkGooglePlayCreditsResultDataSerializer.nullable)

  override fun deserialize(decoder: Decoder): NetworkGooglePlayCreditsResult {
    val beginStructure = decoder.beginStructure(NetworkGooglePlayCreditsResultSerializer.descriptor)

    var `success` = false
    var `message` = ""
    var `fromCache` = false
    // The cast gives the variable the nullable Data type. data stays null when the key is missing
    // or explicitly null.
    var `data` = null as NetworkGooglePlayCreditsResult.Data?

    while (true) {
      val index = beginStructure.decodeElementIndex(NetworkGooglePlayCreditsResultSerializer.descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> {
          break
        }

        0 -> {
          `success` = beginStructure.decodeBooleanElement(NetworkGooglePlayCreditsResultSerializer.descriptor, 0)
        }

        1 -> {
          `message` = beginStructure.decodeStringElement(NetworkGooglePlayCreditsResultSerializer.descriptor, 1)
        }

        2 -> {
          `fromCache` = beginStructure.decodeBooleanElement(NetworkGooglePlayCreditsResultSerializer.descriptor, 2)
        }

        3 -> {
          // The current value is passed as previousValue, which the decoder may use if the element
          // appears again. An explicit null in the input yields null.
          `data` = beginStructure.decodeNullableSerializableElement(NetworkGooglePlayCreditsResultSerializer.descriptor, 3, NetworkGooglePlayCreditsResultDataSerializer, `data`)
        }

        else -> throw UnknownFieldException(index)
      }
    }

    beginStructure.endStructure(NetworkGooglePlayCreditsResultSerializer.descriptor)

    // For example, input with only success true decodes to success = true, message = "", fromCache
    // = false and data = null.
    return NetworkGooglePlayCreditsResult(success=`success`,
        message=`message`,
        fromCache=`fromCache`,
        data=`data`,
        )
  }

  override fun serialize(encoder: Encoder, `value`: NetworkGooglePlayCreditsResult) {
    val beginStructure = encoder.beginStructure(NetworkGooglePlayCreditsResultSerializer.descriptor)
    // Booleans are written only when true, unless defaults are requested, so a false success or
    // fromCache is normally omitted.
    if (beginStructure.shouldEncodeElementDefault(NetworkGooglePlayCreditsResultSerializer.descriptor,
        0) || value.success) {
      beginStructure.encodeBooleanElement(NetworkGooglePlayCreditsResultSerializer.descriptor, 0, value.success)
    }

    if (beginStructure.shouldEncodeElementDefault(NetworkGooglePlayCreditsResultSerializer.descriptor,
        1) || value.message != "") {
      beginStructure.encodeStringElement(NetworkGooglePlayCreditsResultSerializer.descriptor, 1,
          value.message)
    }

    if (beginStructure.shouldEncodeElementDefault(NetworkGooglePlayCreditsResultSerializer.descriptor,
        2) || value.fromCache) {
      beginStructure.encodeBooleanElement(NetworkGooglePlayCreditsResultSerializer.descriptor, 2,
          value.fromCache)
    }

    // A null data is skipped unless defaults are requested. In that case the nullable path writes
    // an explicit null.
    if (beginStructure.shouldEncodeElementDefault(NetworkGooglePlayCreditsResultSerializer.descriptor,
        3) || value.data != null) {
      beginStructure.encodeNullableSerializableElement(NetworkGooglePlayCreditsResultSerializer.descriptor,
          3, NetworkGooglePlayCreditsResultDataSerializer, value.data)
    }

    beginStructure.endStructure(NetworkGooglePlayCreditsResultSerializer.descriptor)
  }
}
