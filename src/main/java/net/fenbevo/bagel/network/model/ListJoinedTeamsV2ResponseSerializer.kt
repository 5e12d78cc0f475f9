/*
 * Converts ListJoinedTeamsV2Response to and from a structured format with kotlinx.serialization as
 * one required element, teams, a list of ListJoinedTeamsV2ResponseTeamsInner. The list is read and
 * written through ListSerializer wrapped around the element type's serializer, so that serializer
 * handles each team entry in turn. Decoding fails if teams is absent, and encoding always writes
 * it, even when the list is empty.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
public object ListJoinedTeamsV2ResponseSerializer : kotlinx.serialization.internal.GeneratedSerializer<ListJoinedTeamsV2Response> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.network.model.ListJoinedTeamsV2Response") {
    element("teams", kotlinx.serialization.builtins.ListSerializer(ListJoinedTeamsV2ResponseTeamsInner.serializer()).descriptor, isOptional = false)
  }

  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
      kotlinx.serialization.builtins.ListSerializer(ListJoinedTeamsV2ResponseTeamsInner.serializer()),
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ListJoinedTeamsV2Response {
    var local0: List<ListJoinedTeamsV2ResponseTeamsInner>? = null
    var bitMask0: Int = 0
    val dec = decoder.beginStructure(descriptor)
    loop@ while (true) {
      when (val index = dec.decodeElementIndex(descriptor)) {
        kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break@loop
        0 -> {
          // Wraps ListJoinedTeamsV2ResponseTeamsInner.serializer() in ListSerializer, the same
          // composition used in the descriptor, childSerializers and serialize, so all of these
          // must change together.
          local0 = dec.decodeSerializableElement(descriptor, 0, kotlinx.serialization.builtins.ListSerializer(ListJoinedTeamsV2ResponseTeamsInner.serializer()), local0)
          bitMask0 = bitMask0 or 0b1
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    dec.endStructure(descriptor)
    // An absent teams throws MissingFieldException after the structure is closed; an explicit
    // empty array is accepted and gives an empty list.
    return ListJoinedTeamsV2Response(
      teams = local0 ?: throw kotlinx.serialization.MissingFieldException("teams", descriptor.serialName),
    )
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: ListJoinedTeamsV2Response) {
    val output = encoder.beginStructure(descriptor)
    output.encodeSerializableElement(descriptor, 0, kotlinx.serialization.builtins.ListSerializer(ListJoinedTeamsV2ResponseTeamsInner.serializer()), value.teams)
    output.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
}
