/*
 * Converts SheetInfo to and from kotlinx.serialization formats as a three-element structure of
 * nullable title, id and children, all marked required. deserialize reads elements in whatever
 * order the decoder yields them and records each one in a bit mask. serialize always writes all
 * three in declaration order. The children serializer comes from SheetInfo.childSerializers, so
 * the list's element format is decided there.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import model.SheetInfo
import model.TopicInfo

object TopicLinkViewModelSheetInfoSerializer : kotlinx.serialization.internal.GeneratedSerializer<SheetInfo> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.viewmodel.TopicLinkViewModel.SheetInfo", this, 3).apply {
    addElement("title", false)
    addElement("id", false)
    addElement("children", false)
  }

  override fun childSerializers(): kotlin.Array<kotlinx.serialization.KSerializer<*>> {
    // Title and id serializers are built here; only the children entry reuses the one SheetInfo
    // provides.
    val serializers = SheetInfo.childSerializers
    return arrayOf(kotlin.String.serializer().nullable, kotlin.String.serializer(), serializers[2])
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SheetInfo {
    val desc = descriptor
    val input = decoder.beginStructure(desc)
    val serializers = SheetInfo.childSerializers
    var title: kotlin.String? = null
    var id: kotlin.String? = null
    var children: kotlin.collections.List<TopicInfo>? = null
    // Bit mask of the elements that were read
    var seen = 0
    var reading = true
    while (reading) {
      // The decoder returns -1 once no elements remain, and any index outside 0 to 2 is rejected
      // with UnknownFieldException.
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
              serializers[2] as kotlinx.serialization.KSerializer<kotlin.collections.List<TopicInfo>>, children)
          seen = seen or 4
        }
        else -> {
          throw kotlinx.serialization.UnknownFieldException(index)
        }
      }
    }
    input.endStructure(desc)
    // Elements never read stay null and their bit stays clear. For input holding only title and
    // id, seen is 1 or 2 = 3 and children is null.
    return SheetInfo(seen, title, id, children)
  }

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SheetInfo) {
    val desc = descriptor
    val output = encoder.beginStructure(desc)
    val serializers = SheetInfo.childSerializers
    output.encodeNullableSerializableElement(desc, 0, kotlin.String.serializer(), value.title)
    output.encodeStringElement(desc, 1, value.id)
    // The cast is unchecked because childSerializers is typed with a star projection.
    output.encodeSerializableElement(desc, 2,
        serializers[2] as kotlinx.serialization.KSerializer<kotlin.collections.List<TopicInfo>>, value.children)
    output.endStructure(desc)
  }

  /**
   * SheetInfo has no type parameters, so the interface default is used.
   */
  override fun typeParametersSerializers(): kotlin.Array<kotlinx.serialization.KSerializer<*>> =
      super.typeParametersSerializers()
}
