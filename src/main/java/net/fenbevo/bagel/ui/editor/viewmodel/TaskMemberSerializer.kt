/*
 * Converts TaskMember values to and from a kotlinx.serialization structure of three string fields:
 * id, displayName and avatarSource. The descriptor marks every field optional. deserialize fills
 * any field missing from the input with an empty string, and serialize leaves out any field
 * holding an empty string unless the format asks for defaults to be written. The descriptor,
 * childSerializers and both methods share indices 0 to 2, so adding or reordering a field means
 * changing all of them together.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.viewmodel

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.TaskMember

object `TaskMember$$serializer` : GeneratedSerializer<TaskMember> {
  public override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.viewmodel.TaskMember", this, 3).
      apply {
    // The true flag marks the element optional, which matches the empty-string fallback in
    // deserialize and the skipped empty value in serialize.
    addElement("id", true)
    addElement("displayName", true)
    addElement("avatarSource", true)
  }

  /**
   * Element serializers are listed in descriptor order, index 0 first, and all three are plain
   * strings.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer,
      StringSerializer, StringSerializer)

  public override fun deserialize(decoder: Decoder): TaskMember {
    val structured: CompositeDecoder = decoder.beginStructure(descriptor)
    var id: String? = null
    var displayName: String? = null
    var avatarSource: String? = null
    var looping = true
    while (looping) {
      // decodeElementIndex yields the next field present in the input, in the order the format
      // gives it, and returns -1 when the structure ends. Any other index raises
      // UnknownFieldException.
      when (val element: Int = structured.decodeElementIndex(descriptor)) {
        -1 -> looping = false
        0 -> id = structured.decodeStringElement(descriptor, 0)
        1 -> displayName = structured.decodeStringElement(descriptor, 1)
        2 -> avatarSource = structured.decodeStringElement(descriptor, 2)
        else -> throw UnknownFieldException(element)
      }
    }
    structured.endStructure(descriptor)
    // Any field never read stays null and becomes an empty string, so input holding only id "a"
    // yields TaskMember("a", "", "").
    return TaskMember(id ?: "", displayName ?: "", avatarSource ?: "")
  }

  public override fun serialize(encoder: Encoder, `value`: TaskMember): Unit {
    val structured: CompositeEncoder = encoder.beginStructure(descriptor)
    // An empty id counts as the default. With defaults off, id "" writes nothing for index 0, and
    // a later deserialize turns the gap back into "".
    if (structured.shouldEncodeElementDefault(descriptor, 0) || value.id != "")
        structured.encodeStringElement(descriptor, 0, value.id)
    if (structured.shouldEncodeElementDefault(descriptor, 1) || value.displayName != "")
        structured.encodeStringElement(descriptor, 1, value.displayName)
    if (structured.shouldEncodeElementDefault(descriptor, 2) || value.avatarSource != "")
        structured.encodeStringElement(descriptor, 2, value.avatarSource)
    structured.endStructure(descriptor)
  }

  /**
   * TaskMember takes no type parameters, so there are no parameter serializers to supply.
   */
  public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
