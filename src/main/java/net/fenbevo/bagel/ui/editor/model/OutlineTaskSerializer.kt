// The serializer building blocks used below are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package net.fenbevo.bagel.ui.editor.model

import editormodel.OutlineTask
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable

/**
 * Converts OutlineTask to and from a structure of three optional keys: a Boolean isCompleted, a
 * nullable string taskAppearance and a nullable Float progress. Decoding fills each key it meets
 * and records it in the mask passed to the constructor. Encoding treats false, null and null as
 * the defaults. It skips any key holding its default unless the format asks for defaults, so a
 * task with all defaults encodes as an empty structure.
 */
object `OutlineTask$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<OutlineTask> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.model.OutlineTask",
      `OutlineTask$$serializer`, 3).apply {
    addElement("isCompleted", true)
    addElement("taskAppearance", true)
    addElement("progress", true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      kotlinx.serialization.internal.BooleanSerializer,
      kotlinx.serialization.internal.StringSerializer.nullable,
      kotlinx.serialization.internal.FloatSerializer.nullable
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OutlineTask {
    val descriptor = this.descriptor
    val decoderInput = decoder.beginStructure(descriptor)
    var finished = false
    var bitMask = 0
    // false is only the starting value; bit 1 of the mask tells an absent isCompleted apart from a
    // decoded false.
    var isCompleted = false
    var taskAppearance: String? = null
    var progress: Float? = null
    do {
      val index = decoderInput.decodeElementIndex(descriptor)
      when (index) {
        -1 -> finished = true
        0 -> {
          // Unlike the other two keys, isCompleted is decoded as a plain Boolean, so a null in the
          // input is not accepted for it.
          isCompleted = decoderInput.decodeBooleanElement(descriptor, 0)
          bitMask = bitMask or 1
        }
        1 -> {
          taskAppearance = decoderInput.decodeNullableSerializableElement(descriptor, 1,
              kotlinx.serialization.internal.StringSerializer, taskAppearance)
          bitMask = bitMask or 2
        }
        2 -> {
          // progress may arrive as an explicit null, which is kept as null and still sets bit 4.
          progress = decoderInput.decodeNullableSerializableElement(descriptor, 2,
              kotlinx.serialization.internal.FloatSerializer, progress)
          bitMask = bitMask or 4
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    } while (!finished)
    decoderInput.endStructure(descriptor)
    return OutlineTask(bitMask, isCompleted, taskAppearance, progress)
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, `value`: OutlineTask) {
    val descriptor = this.descriptor
    val output = encoder.beginStructure(descriptor)
    // For example, with isCompleted false, taskAppearance null and progress 0.5, only the progress
    // key is written when defaults are skipped.
    val shouldEncodeCompleted = output.shouldEncodeElementDefault(descriptor, 0) || `value`.isCompleted
    if(shouldEncodeCompleted) {
      output.encodeBooleanElement(descriptor, 0, `value`.isCompleted)
    }
    val shouldEncodeAppearance = output.shouldEncodeElementDefault(descriptor, 1) ||
        `value`.taskAppearance != null
    if(shouldEncodeAppearance) {
      output.encodeNullableSerializableElement(descriptor, 1,
          kotlinx.serialization.internal.StringSerializer, `value`.taskAppearance)
    }
    val shouldEncodeProgress = output.shouldEncodeElementDefault(descriptor, 2) ||
        `value`.progress != null
    if(shouldEncodeProgress) {
      output.encodeNullableSerializableElement(descriptor, 2,
          kotlinx.serialization.internal.FloatSerializer, `value`.progress)
    }
    output.endStructure(descriptor)
  }
}
