/*
 * Converts ListTeammatesResponse to and from a structure with one required element, teammates, a
 * list handled by slot 0 of the model's serializers array. deserialize reads element indices until
 * DECODE_DONE, sets bit 0 when the list arrives and throws if it never does. serialize always
 * writes the list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

// Uses the serialization plugin's internal descriptor.
public object ListTeammatesResponseSerializer : GeneratedSerializer<ListTeammatesResponse> {
  /**
   * The count 1 must match the number of addElement calls. false makes teammates required, which
   * the mask check below enforces.
   */
  public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListTeammatesResponse", this, 1).apply {
    addElement("teammates", false)
  }

  /**
   * This array must stay aligned with the descriptor, using slot 0 here and serializers[0] in both
   * directions below.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    ListTeammatesResponse.serializers[0],
  )

  /**
   * Every element read sits between beginStructure and endStructure on the same descriptor.
   */
  public override fun deserialize(decoder: Decoder): ListTeammatesResponse {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(descriptor)
    val serializers: Array<KSerializer<Any>> = ListTeammatesResponse.serializers
    var local0: List<ListTeammatesResponseTeammatesInner>? = null
    var bitMask0: Int = 0
    var exitLoop: Boolean = false
    while(!exitLoop) {
      // Any index other than 0 or DECODE_DONE hits the else branch and throws
      // UnknownFieldException.
      val index: Int = composite.decodeElementIndex(descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> exitLoop = true
        0 -> {
          // The cast is unchecked because serializers is typed KSerializer<Any>. It holds only if slot 0
          // decodes a list of ListTeammatesResponseTeammatesInner.
          local0 = composite.decodeSerializableElement(descriptor, 0, serializers[0], local0) as List<ListTeammatesResponseTeammatesInner>?
          bitMask0 = bitMask0 or 0b1
        }
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // The only field is required.
    if ((bitMask0 and 0b1) != 0b1) {
      // With teammates absent the mask is 0, and 0 and 1 gives 0, not 1, so the exception names
      // teammates.
      throwMissingFieldException(bitMask0, 0b1, descriptor)
    }
    // The !! cannot fail once the check has passed, since bit 0 is set only after local0 is
    // assigned.
    return ListTeammatesResponse(
      teammates = local0!!,
    )
  }

  public override fun serialize(encoder: Encoder, `value`: ListTeammatesResponse) {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(descriptor)
    val serializers: Array<KSerializer<Any>> = ListTeammatesResponse.serializers
    // The list is written unconditionally, with no default skipping.
    composite.encodeSerializableElement(descriptor, 0, serializers[0], value.teammates)
    composite.endStructure(descriptor)
  }

  /**
   * The model takes no type parameters, so none are reported.
   */
  public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
