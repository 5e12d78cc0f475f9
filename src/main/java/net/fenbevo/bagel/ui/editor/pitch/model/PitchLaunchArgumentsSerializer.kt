/*
 * Converts PitchLaunchArguments to and from any kotlinx.serialization format by listing its four
 * fields as indexed elements. serialize writes the two required strings, then writes topicId and
 * enforceSubscripting only when they differ from their defaults or the format asks for defaults.
 * deserialize reads elements in whatever order the decoder yields them, records each index it sees
 * in a bit mask and passes the mask and values to the PitchLaunchArguments constructor.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.ui.editor.pitch.model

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
import pitch.PitchLaunchArguments

@OptIn(InternalSerializationApi::class)
object `PitchLaunchArguments$$serializer` : GeneratedSerializer<PitchLaunchArguments> {
    /**
     * Element order fixes the indices used below. The second argument of addElement marks an
     * element optional, so topicId and enforceSubscripting may be missing from input.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.pitch.model.PitchLaunchArguments", this, 4).apply {
            addElement("documentContentCacheFolder", false)
            addElement("sheetId", false)
            addElement("topicId", true)
            addElement("enforceSubscripting", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer(), String.serializer(), String.serializer().nullable, Boolean.serializer()
        )

    override fun serialize(encoder: Encoder, value: PitchLaunchArguments) {
        val compositeOutput = encoder.beginStructure(descriptor)
        compositeOutput.encodeStringElement(descriptor, 0, value.documentContentCacheFolder)
        compositeOutput.encodeStringElement(descriptor, 1, value.sheetId)
        // For example, with the format's defaults off, topicId = null is skipped entirely, while
        // topicId = "t1" is written.
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || value.topicId != null) {
            compositeOutput.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.topicId)
        }
        // The same rule applies to the flag: false is omitted unless defaults are requested, and
        // true is always written.
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 3) || value.enforceSubscripting) {
            compositeOutput.encodeBooleanElement(descriptor, 3, value.enforceSubscripting)
        }
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PitchLaunchArguments {
        val compositeInput = decoder.beginStructure(descriptor)
        var bitMask0 = 0
        var enforceSubscripting = false
        var documentContentCacheFolder: String? = null
        var sheetId: String? = null
        var topicId: String? = null
        // The loop runs until DECODE_DONE. An index outside 0..3 raises UnknownFieldException, and
        // a repeated index overwrites the earlier value.
        extractFields@ while (true) {
            when (val index = compositeInput.decodeElementIndex(descriptor)) {
                0 -> {
                    documentContentCacheFolder = compositeInput.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    sheetId = compositeInput.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    topicId = compositeInput.decodeNullableSerializableElement(descriptor, 2, String.serializer(), topicId)
                    bitMask0 = bitMask0 or 4
                }
                3 -> {
                    enforceSubscripting = compositeInput.decodeBooleanElement(descriptor, 3)
                    bitMask0 = bitMask0 or 8
                }
                CompositeDecoder.DECODE_DONE -> break@extractFields
                else -> throw UnknownFieldException(index)
            }
        }
        compositeInput.endStructure(descriptor)
        // Bit i is set when element i was read. For example, input with only the two required
        // fields gives 1 or 2 = 3. A missing required string reaches the constructor as null with
        // its bit clear.
        return PitchLaunchArguments(bitMask0, documentContentCacheFolder, sheetId, topicId, enforceSubscripting)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
