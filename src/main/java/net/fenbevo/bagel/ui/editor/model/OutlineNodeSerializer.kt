// The serializer building blocks used below are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package net.fenbevo.bagel.ui.editor.model

import editormodel.OutlineNode
import editormodel.OutlineTask
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import net.fenbevo.bagel.ui.editor.fromsnowdance.`DonutRichStyle$$serializer`
import richstyle.DonutRichStyle

/**
 * Converts OutlineNode to and from a structure of fifteen keys. These are scalar fields, string
 * collections, a nested OutlineTask, a DonutRichStyle and two lists whose serializers come from
 * OutlineNode.serializers. Each key has a fixed index from the descriptor, and the serializer
 * array, the decode branches, the mask bits and the encode calls all share it. Decoding reads keys
 * in any order and passes a mask of those seen, bit 1 shl index, to the constructor. Encoding
 * always writes the eleven non-optional keys, and writes the four optional ones only when they
 * differ from their empty or null value or when the format asks for defaults.
 */
object `OutlineNode$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<OutlineNode> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.model.OutlineNode",
      `OutlineNode$$serializer`, 15).apply {
    addElement("id", false)
    addElement("title", false)
    addElement("level", false)
    addElement("hasChildren", false)
    addElement("isFolded", false)
    addElement("hasEdited", false)
    addElement("parent", false)
    addElement("markers", false)
    // The four keys flagged true, at indices 8, 9, 11 and 13, are exactly the ones that serialize
    // may leave out.
    addElement("customMarkers", true)
    addElement("imageSource", true)
    addElement("task", false)
    addElement("numberingText", true)
    addElement("defaultStyle", false)
    addElement("richTexts", true)
    addElement("topicInfos", false)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    // Only slots 7, 8, 13 and 14 of this array are read, for the collection-valued keys; every
    // other key uses a serializer named directly.
    val typeParamsSerializers = OutlineNode.serializers
    // Each position in this array must equal its element index. Only richTexts is wrapped in
    // nullable, because it is decoded as nullable. The cast to KSerializer<Any> lets the nullable
    // extension apply to a serializer whose type is not known here.
    return arrayOf(
        kotlinx.serialization.internal.StringSerializer,
        kotlinx.serialization.internal.StringSerializer,
        kotlinx.serialization.internal.IntSerializer,
        kotlinx.serialization.internal.BooleanSerializer,
        kotlinx.serialization.internal.BooleanSerializer,
        kotlinx.serialization.internal.BooleanSerializer,
        kotlinx.serialization.internal.StringSerializer,
        typeParamsSerializers[7],
        typeParamsSerializers[8],
        kotlinx.serialization.internal.StringSerializer.nullable,
        `OutlineTask$$serializer`,
        kotlinx.serialization.internal.StringSerializer.nullable,
        `DonutRichStyle$$serializer`,
        (typeParamsSerializers[13] as KSerializer<Any>).nullable,
        typeParamsSerializers[14]
    )
  }

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OutlineNode {
    val descriptor = this.descriptor
    val decoderInput = decoder.beginStructure(descriptor)
    val typeParamsSerializers = OutlineNode.serializers
    var finished = false
    // A full record sets all fifteen bits, giving 32767; a node with only the eleven non-optional
    // keys gives 32767 - (256 + 512 + 2048 + 8192) = 21759.
    var bitMask = 0
    var id: String? = null
    var title: String? = null
    var level = 0
    var hasChildren = false
    var isFolded = false
    var hasEdited = false
    var parent: String? = null
    var markers: List<String>? = null
    var customMarkers: Map<String, String>? = null
    var imageSource: String? = null
    var task: OutlineTask? = null
    var numberingText: String? = null
    var defaultStyle: DonutRichStyle? = null
    var richTexts: List<*>? = null
    var topicInfos: List<*>? = null
    do {
      val index = decoderInput.decodeElementIndex(descriptor)
      when (index) {
        -1 -> finished = true
        0 -> {
          id = decoderInput.decodeStringElement(descriptor, 0)
          bitMask = bitMask or 1
        }
        1 -> {
          title = decoderInput.decodeStringElement(descriptor, 1)
          bitMask = bitMask or 2
        }
        2 -> {
          level = decoderInput.decodeIntElement(descriptor, 2)
          bitMask = bitMask or 4
        }
        3 -> {
          hasChildren = decoderInput.decodeBooleanElement(descriptor, 3)
          bitMask = bitMask or 8
        }
        4 -> {
          isFolded = decoderInput.decodeBooleanElement(descriptor, 4)
          bitMask = bitMask or 16
        }
        5 -> {
          hasEdited = decoderInput.decodeBooleanElement(descriptor, 5)
          bitMask = bitMask or 32
        }
        6 -> {
          parent = decoderInput.decodeStringElement(descriptor, 6)
          bitMask = bitMask or 64
        }
        7 -> {
          // Collection elements are decoded through the shared array and cast back, with the
          // current value passed as the previous one in case the key repeats.
          markers = decoderInput.decodeSerializableElement(descriptor, 7, typeParamsSerializers[7],
              markers) as List<String>?
          bitMask = bitMask or 128
        }
        8 -> {
          customMarkers = decoderInput.decodeSerializableElement(descriptor, 8, typeParamsSerializers[8],
              customMarkers) as Map<String, String>?
          bitMask = bitMask or 256
        }
        9 -> {
          imageSource = decoderInput.decodeNullableSerializableElement(descriptor, 9,
              kotlinx.serialization.internal.StringSerializer, imageSource)
          bitMask = bitMask or 512
        }
        10 -> {
          // task and defaultStyle go through their own serializers with no null wrapper, unlike
          // imageSource and numberingText beside them.
          task = decoderInput.decodeSerializableElement(descriptor, 10, `OutlineTask$$serializer`,
              task)
          bitMask = bitMask or 1024
        }
        11 -> {
          numberingText = decoderInput.decodeNullableSerializableElement(descriptor, 11,
              kotlinx.serialization.internal.StringSerializer, numberingText)
          bitMask = bitMask or 2048
        }
        12 -> {
          defaultStyle = decoderInput.decodeSerializableElement(descriptor, 12, `DonutRichStyle$$serializer`,
              defaultStyle)
          bitMask = bitMask or 4096
        }
        13 -> {
          // richTexts uses the nullable variant, so an explicit null in the input is accepted
          // here, whereas topicInfos at index 14 is decoded as non-null.
          richTexts = decoderInput.decodeNullableSerializableElement(descriptor, 13,
              typeParamsSerializers[13], richTexts) as List<*>?
          bitMask = bitMask or 8192
        }
        14 -> {
          topicInfos = decoderInput.decodeSerializableElement(descriptor, 14, typeParamsSerializers[14],
              topicInfos) as List<*>?
          bitMask = bitMask or 16384
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    } while (!finished)
    decoderInput.endStructure(descriptor)
    // The arguments follow descriptor order after the mask. A new element must therefore go at the
    // same position in the descriptor, the serializer array, the decode branches and this
    // constructor call.
    return OutlineNode(bitMask, id, title, level, hasChildren, isFolded, hasEdited, parent, markers,
        customMarkers, imageSource, task, numberingText, defaultStyle, richTexts, topicInfos)
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, `value`: OutlineNode) {
    val descriptor = this.descriptor
    val output = encoder.beginStructure(descriptor)
    val typeParamsSerializers = OutlineNode.serializers
    output.encodeStringElement(descriptor, 0, `value`.id)
    output.encodeStringElement(descriptor, 1, `value`.title)
    output.encodeIntElement(descriptor, 2, `value`.level)
    output.encodeBooleanElement(descriptor, 3, `value`.hasChildren)
    output.encodeBooleanElement(descriptor, 4, `value`.isFolded)
    output.encodeBooleanElement(descriptor, 5, `value`.hasEdited)
    output.encodeStringElement(descriptor, 6, `value`.parent)
    output.encodeSerializableElement(descriptor, 7, typeParamsSerializers[7] as KSerializer<Any?>,
        `value`.markers)
    run {
      // customMarkers is compared with an empty map by equality, so any map with no entries is
      // left out when the format skips defaults; a map holding a to b is written.
      val shouldEncode =
          output.shouldEncodeElementDefault(descriptor, 8) ||
              `value`.customMarkers != emptyMap<String, String>()
      if(shouldEncode) {
        output.encodeSerializableElement(descriptor, 8, typeParamsSerializers[8] as KSerializer<Any?>,
            `value`.customMarkers)
      }
    }
    run {
      // imageSource, numberingText and richTexts use null as their default, so a null value writes
      // no key unless the format encodes defaults.
      val shouldEncode = output.shouldEncodeElementDefault(descriptor, 9) ||
          `value`.imageSource != null
      if(shouldEncode) {
        output.encodeNullableSerializableElement(descriptor, 9,
            kotlinx.serialization.internal.StringSerializer, `value`.imageSource)
      }
    }
    // task and defaultStyle are written every time, even though each sits between optional keys.
    output.encodeSerializableElement(descriptor, 10, `OutlineTask$$serializer`, `value`.task)
    run {
      val shouldEncode = output.shouldEncodeElementDefault(descriptor, 11) ||
          `value`.numberingText != null
      if(shouldEncode) {
        output.encodeNullableSerializableElement(descriptor, 11,
            kotlinx.serialization.internal.StringSerializer, `value`.numberingText)
      }
    }
    output.encodeSerializableElement(descriptor, 12, `DonutRichStyle$$serializer`, `value`.defaultStyle)
    run {
      val shouldEncode =
          output.shouldEncodeElementDefault(descriptor, 13) || `value`.richTexts != null
      if(shouldEncode) {
        output.encodeNullableSerializableElement(descriptor, 13,
            typeParamsSerializers[13] as KSerializer<Any>, `value`.richTexts)
      }
    }
    output.encodeSerializableElement(descriptor, 14, typeParamsSerializers[14] as KSerializer<Any?>,
        `value`.topicInfos)
    output.endStructure(descriptor)
  }
}
