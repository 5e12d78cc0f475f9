// The plugin's internal descriptor, primitive serializers and missing-field check are used directly
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import model.NetworkCurrentTemplate
import model.NetworkPurchaseItem
import model.NetworkTemplateSnapshot

/**
 * Reads and writes NetworkPurchaseItem with two required strings, "id" and "templateId", and four
 * optional elements: a nullable snapshot, the boolean hasUpdate, a nullable currentTemplate and a
 * nullable purchasedAt string. Decode throws if either required key is missing and leaves absent
 * optional ones at null or false. Encode omits optional elements holding those values unless the
 * format asks for defaults. Snapshot and currentTemplate are handed to
 * NetworkTemplateSnapshotSerializer and NetworkCurrentTemplateSerializer.
 */
@OptIn(InternalSerializationApi::class)
object NetworkPurchaseItemSerializer : GeneratedSerializer<NetworkPurchaseItem> {
   /**
    * Elements 0 and 1 are non-optional and the rest are optional, matching the mask value 3
    * checked after decoding.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkPurchaseItem", NetworkPurchaseItemSerializer, 6).apply {
      addElement("id", false)
      addElement("templateId", false)
      addElement("snapshot", true)
      addElement("hasUpdate", true)
      addElement("currentTemplate", true)
      addElement("purchasedAt", true)
   }
   /**
    * Indices 2, 4 and 5 are nullable wrappers, so null is accepted there and is also their
    * default.
    */
   override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, NetworkTemplateSnapshotSerializer.nullable, BooleanSerializer, NetworkCurrentTemplateSerializer.nullable, StringSerializer.nullable)
@OptIn(ExperimentalSerializationApi::class)
   override fun deserialize(decoder: Decoder): NetworkPurchaseItem {
      val descriptor = this.descriptor
      val composite = decoder.beginStructure(descriptor)
      var id: String
      var templateId: String
      var snapshot: NetworkTemplateSnapshot? = null
      var hasUpdate: Boolean
      var currentTemplate: NetworkCurrentTemplate? = null
      var purchasedAt: String? = null
      // Bits 1 and 2 mark the required elements. Bits 4 to 0x20 are set for the optional ones but
      // never checked.
      var seen = 0
      var done = false
      // Placeholders for definite assignment. If id or templateId is absent, the check below
      // throws before they reach the constructor.
      id = ""
      templateId = ""
      // false serves both as the placeholder and as the value for an absent hasUpdate.
      hasUpdate = false
      while(!done) {
         val index = composite.decodeElementIndex(descriptor)
         when(index) {
            CompositeDecoder.DECODE_DONE -> done = true
            0 -> {
               id = composite.decodeStringElement(descriptor, 0)
               seen = seen or 1
            }
            1 -> {
               templateId = composite.decodeStringElement(descriptor, 1)
               seen = seen or 2
            }
            2 -> {
               // An explicit null and a missing key both leave snapshot null. Only the unchecked
               // seen bit differs.
               snapshot = composite.decodeNullableSerializableElement(descriptor, 2, NetworkTemplateSnapshotSerializer, snapshot)
               seen = seen or 4
            }
            3 -> {
               hasUpdate = composite.decodeBooleanElement(descriptor, 3)
               seen = seen or 0x8
            }
            4 -> {
               currentTemplate = composite.decodeNullableSerializableElement(descriptor, 4, NetworkCurrentTemplateSerializer, currentTemplate)
               seen = seen or 0x10
            }
            5 -> {
               purchasedAt = composite.decodeNullableSerializableElement(descriptor, 5, StringSerializer, purchasedAt)
               seen = seen or 0x20
            }
            else -> throw UnknownFieldException(index)
         }
      }
      composite.endStructure(descriptor)
      // "id" and "templateId" are required; absent optional fields keep their defaults
      if((seen and 3) != 3) throwMissingFieldException(seen, 3, descriptor)
      return NetworkPurchaseItem(id, templateId, snapshot, hasUpdate, currentTemplate, purchasedAt)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun serialize(encoder: Encoder, value: NetworkPurchaseItem) {
      val descriptor = this.descriptor
      val composite = encoder.beginStructure(descriptor)
      composite.encodeStringElement(descriptor, 0, value.id)
      composite.encodeStringElement(descriptor, 1, value.templateId)
      // A null snapshot is omitted unless defaults are requested, and it decodes back to null
      // either way.
      if(composite.shouldEncodeElementDefault(descriptor, 2) || value.snapshot != null) {
         composite.encodeNullableSerializableElement(descriptor, 2, NetworkTemplateSnapshotSerializer, value.snapshot)
      }
      // hasUpdate is written only when true, since false is its default.
      if(composite.shouldEncodeElementDefault(descriptor, 3) || value.hasUpdate) {
         composite.encodeBooleanElement(descriptor, 3, value.hasUpdate)
      }
      if(composite.shouldEncodeElementDefault(descriptor, 4) || value.currentTemplate != null) {
         composite.encodeNullableSerializableElement(descriptor, 4, NetworkCurrentTemplateSerializer, value.currentTemplate)
      }
      // Same rule for purchasedAt: null is dropped from the output unless defaults are requested.
      if(composite.shouldEncodeElementDefault(descriptor, 5) || value.purchasedAt != null) {
         composite.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.purchasedAt)
      }
      composite.endStructure(descriptor)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
