/*
 * Converts TopicInfo to and from kotlinx.serialization formats as a structure of nullable title,
 * required id and optional children. The children list uses an ArrayListSerializer that wraps this
 * same object, so nested topics recurse through deserialize and serialize to any depth. Decoding
 * tracks the elements it reads in a bit mask passed to TopicInfo. Encoding leaves out an empty
 * children list unless the encoder asks for defaults.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import model.TopicInfo

object TopicLinkViewModelTopicInfoSerializer : kotlinx.serialization.internal.GeneratedSerializer<TopicInfo> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.viewmodel.TopicLinkViewModel.TopicInfo", this, 3).apply {
    addElement("title", false)
    addElement("id", false)
    addElement("children", true)
  }

  /**
   * Passing this makes the list serializer reuse this object for every child topic.
   */
  override fun childSerializers(): kotlin.Array<kotlinx.serialization.KSerializer<*>> = arrayOf(kotlin.String.serializer().nullable,
      kotlin.String.serializer(), kotlinx.serialization.internal.ArrayListSerializer(this))

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): TopicInfo {
    val desc = descriptor
    val input = decoder.beginStructure(desc)
    var title: kotlin.String? = null
    var id: kotlin.String? = null
    var children: kotlin.collections.List<TopicInfo>? = null
    // Bit mask of the elements that were read
    var seen = 0
    var reading = true
    while (reading) {
      val index = input.decodeElementIndex(desc)
      when {
        index == -1 -> {
          reading = false
        }
        index == 0 -> {
          title = input.decodeNullableSerializableElement(desc, 0, kotlin.String.serializer(), title) as kotlin.String?
          seen = seen or 1
        }
        index == 1 -> {
          id = input.decodeStringElement(desc, 1)
          seen = seen or 2
        }
        index == 2 -> {
          children = input.decodeSerializableElement(desc, 2,
              kotlinx.serialization.internal.ArrayListSerializer(this), children)
          seen = seen or 4
        }
        else -> {
          throw kotlinx.serialization.UnknownFieldException(index)
        }
      }
    }
    input.endStructure(desc)
    // With title and id present but no children element, seen is 1 or 2 = 3 and children stays
    // null.
    return TopicInfo(seen, title, id, children)
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: TopicInfo) {
    val desc = descriptor
    val output = encoder.beginStructure(desc)
    val stringSerializer = kotlin.String.serializer()
    val title = value.title
    // The comparison below is by content, so any empty list counts as the default and is left out,
    // not just one particular instance.
    val children = value.children
    output.encodeNullableSerializableElement(desc, 0, stringSerializer, title)
    output.encodeStringElement(desc, 1, value.id)
    // Children are optional and only written when not empty, unless defaults are encoded
    if (output.shouldEncodeElementDefault(desc, 2) || children != emptyList<TopicInfo>()) {
      output.encodeSerializableElement(desc, 2,
          kotlinx.serialization.internal.ArrayListSerializer(this), children)
    }
    output.endStructure(desc)
  }

  /**
   * No type parameters, so the interface default applies.
   */
  override fun typeParametersSerializers(): kotlin.Array<kotlinx.serialization.KSerializer<*>> =
      super.typeParametersSerializers()
}
