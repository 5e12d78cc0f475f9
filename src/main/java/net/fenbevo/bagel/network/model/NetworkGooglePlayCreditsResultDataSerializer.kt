/*
 * Converts NetworkGooglePlayCreditsResult.Data to and from any kotlinx.serialization format as a
 * structure of three optional elements. The element indexes 0, 1 and 2 tie together the
 * descriptor, childSerializers, deserialize and serialize, so all four must change together.
 * Decoding starts from 0 and empty strings, overwrites whichever elements the input supplies, and
 * builds the object once the decoder reports it is done. Encoding skips any element still at that
 * default unless the format asks for defaults.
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

public object NetworkGooglePlayCreditsResultDataSerializer :
  GeneratedSerializer<NetworkGooglePlayCreditsResult.Data> {
  /**
   * Element order here fixes the indexes used below. Each element is marked optional, so input
   * that lacks any of them still decodes.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkGooglePlayCreditsResult.Data",
          this, 3).apply {
    addElement("quota", true)
    addElement("finalizationStatus", true)
    addElement("productId", true)
  }

  /**
   * Array positions must match the descriptor's indexes: quota is an Int, and the other two are
   * Strings.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      IntSerializer, StringSerializer, StringSerializer)

  override fun deserialize(decoder: Decoder): NetworkGooglePlayCreditsResult.Data {
    val beginStructure = decoder.beginStructure(NetworkGooglePlayCreditsResultDataSerializer.descriptor)

    // These defaults survive for absent keys. For example, input holding only quota 5 decodes to
    // Data(quota = 5, finalizationStatus = "", productId = "").
    var `quota` = 0
    var `finalizationStatus` = ""
    var `productId` = ""

    while (true) {
      // Indexes arrive in input order, not necessarily 0, 1, 2. If an index comes twice, the later
      // value wins, because each branch simply reassigns.
      val index = beginStructure.decodeElementIndex(NetworkGooglePlayCreditsResultDataSerializer.descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> {
          break
        }

        0 -> {
          `quota` = beginStructure.decodeIntElement(NetworkGooglePlayCreditsResultDataSerializer.descriptor, 0)
        }

        1 -> {
          `finalizationStatus` =
              beginStructure.decodeStringElement(NetworkGooglePlayCreditsResultDataSerializer.descriptor, 1)
        }

        2 -> {
          `productId` =
              beginStructure.decodeStringElement(NetworkGooglePlayCreditsResultDataSerializer.descriptor, 2)
        }

        else -> throw UnknownFieldException(index)
      }
    }

    // endStructure closes the structure after DECODE_DONE and before the object is built, keeping
    // the decoder's begin/end calls paired.
    beginStructure.endStructure(NetworkGooglePlayCreditsResultDataSerializer.descriptor)

    return NetworkGooglePlayCreditsResult.Data(
        quota=`quota`,
        finalizationStatus=`finalizationStatus`,
        productId=`productId`,
        )
  }

  override fun serialize(encoder: Encoder, `value`: NetworkGooglePlayCreditsResult.Data) {
    val beginStructure = encoder.beginStructure(NetworkGooglePlayCreditsResultDataSerializer.descriptor)
    // Each element is written when it differs from its default or the format requests defaults.
    // For example, quota 0 with productId "abc" emits only productId when defaults are not
    // encoded.
    if (beginStructure.shouldEncodeElementDefault(NetworkGooglePlayCreditsResultDataSerializer.descriptor,
        0) || value.quota != 0) {
      beginStructure.encodeIntElement(NetworkGooglePlayCreditsResultDataSerializer.descriptor, 0,
          value.quota)
    }

    if (beginStructure.shouldEncodeElementDefault(NetworkGooglePlayCreditsResultDataSerializer.descriptor,
        1) || value.finalizationStatus != "") {
      beginStructure.encodeStringElement(NetworkGooglePlayCreditsResultDataSerializer.descriptor, 1,
          value.finalizationStatus)
    }

    if (beginStructure.shouldEncodeElementDefault(NetworkGooglePlayCreditsResultDataSerializer.descriptor,
        2) || value.productId != "") {
      beginStructure.encodeStringElement(NetworkGooglePlayCreditsResultDataSerializer.descriptor, 2,
          value.productId)
    }

    beginStructure.endStructure(NetworkGooglePlayCreditsResultDataSerializer.descriptor)
  }
}
