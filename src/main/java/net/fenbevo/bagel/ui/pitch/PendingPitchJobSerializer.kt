/*
 * Converts PendingPitchJob to and from a three-element structure with kotlinx.serialization. The
 * descriptor built in init fixes element names and indices 0 to 2. childSerializers, deserialize
 * and serialize all rely on that same index order. deserialize accepts elements in whatever order
 * the decoder yields them and records each one it sees in a bitmask that goes to the
 * PendingPitchJob constructor. serialize always writes all three elements in index order.
 */
package net.fenbevo.bagel.ui.pitch

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object PendingPitchJobSerializer : GeneratedSerializer<PendingPitchJob> {
  override val descriptor: SerialDescriptor

  init {
    val serialDesc = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.pitch.PendingPitchJob", this, 3)
    // addElement is called with isOptional false for every element, and the call order assigns
    // indices 0, 1 and 2.
    serialDesc.addElement("jobId", false)
    serialDesc.addElement("preferredAudioResourceId", false)
    serialDesc.addElement("startTimeMs", false)
    descriptor = serialDesc
  }

  public override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
      String.serializer(),
      String.serializer().nullable,
      Long.serializer(),
    )
  }

  public override fun deserialize(decoder: Decoder): PendingPitchJob {
    val descriptor: SerialDescriptor = this.descriptor
    val compositeDecoder = decoder.beginStructure(descriptor)
    var jobId: String? = null
    var preferredAudioResourceId: String? = null
    var startTimeMs: Long = 0L
    // Bits 0x1, 0x2 and 0x4 mark jobId, preferredAudioResourceId and startTimeMs as read. For
    // example, input with only jobId and startTimeMs gives 0x5.
    var bitMask0 = 0
    var decoding = true

    while (decoding) {
      // An index outside 0 to 2 throws UnknownFieldException and aborts decoding.
      when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> decoding = false
        0 -> {
          jobId = compositeDecoder.decodeStringElement(descriptor, 0)
          bitMask0 = bitMask0 or 0x00000001
        }
        1 -> {
          // The value decoded so far is passed in as the previous value for this element.
          preferredAudioResourceId = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), preferredAudioResourceId)
          bitMask0 = bitMask0 or 0x00000002
        }
        2 -> {
          startTimeMs = compositeDecoder.decodeLongElement(descriptor, 2)
          bitMask0 = bitMask0 or 0x00000004
        }
        else -> throw UnknownFieldException(index)
      }
    }

    compositeDecoder.endStructure(descriptor)
    // The constructor takes the mask first, then startTimeMs before jobId, which differs from the
    // descriptor's order.
    return PendingPitchJob(bitMask0, startTimeMs, jobId, preferredAudioResourceId)
  }

  public override fun serialize(encoder: Encoder, value: PendingPitchJob) {
    val descriptor: SerialDescriptor = this.descriptor
    val output = encoder.beginStructure(descriptor)
    output.encodeStringElement(descriptor, 0, value.jobId)
    // This is written through the nullable path, so a null resource id is encoded as null and not
    // skipped.
    output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.preferredAudioResourceId)
    output.encodeLongElement(descriptor, 2, value.startTimeMs)
    output.endStructure(descriptor)
  }
}
