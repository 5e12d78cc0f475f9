/*
 * Converts ListJoinedTeamsRequest to and from a structured format with kotlinx.serialization as a
 * single required element, includeSpaces, at index 0. Its encoding is delegated to
 * IncludeSpacesOption's own serializer. deserialize accepts only index 0 and builds the request
 * after the structure is closed, and serialize always writes the one element.
 */
package net.fenbevo.bagel.network.model

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
public object ListJoinedTeamsRequestSerializer : kotlinx.serialization.internal.GeneratedSerializer<ListJoinedTeamsRequest> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.network.model.ListJoinedTeamsRequest") {
    element("includeSpaces", IncludeSpacesOption.serializer().descriptor, isOptional = false)
  }

  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
      IncludeSpacesOption.serializer(),
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ListJoinedTeamsRequest {
    var local0: IncludeSpacesOption? = null
    var bitMask0: Int = 0
    val dec = decoder.beginStructure(descriptor)
    loop@ while (true) {
      // Any index other than 0 falls to the else branch and throws UnknownFieldException.
      when (val index = dec.decodeElementIndex(descriptor)) {
        kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break@loop
        0 -> {
          local0 = dec.decodeSerializableElement(descriptor, 0, IncludeSpacesOption.serializer(), local0)
          bitMask0 = bitMask0 or 0b1
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    // A missing includeSpaces is caught after the structure is closed, throwing
    // MissingFieldException with the element name and this descriptor's serial name, since the
    // element is required and has no default.
    dec.endStructure(descriptor)
    return ListJoinedTeamsRequest(
      includeSpaces = local0 ?: throw kotlinx.serialization.MissingFieldException("includeSpaces", descriptor.serialName),
    )
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: ListJoinedTeamsRequest) {
    val output = encoder.beginStructure(descriptor)
    output.encodeSerializableElement(descriptor, 0, IncludeSpacesOption.serializer(), value.includeSpaces)
    output.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
}
