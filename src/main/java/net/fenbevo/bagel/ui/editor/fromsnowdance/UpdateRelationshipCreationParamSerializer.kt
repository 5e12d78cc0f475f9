/*
 * Writes and reads UpdateRelationshipCreationParam as a structure with one required Boolean
 * element, "isCreating". serialize uses encodeBooleanElement, and deserialize uses
 * decodeBooleanElement inside a loop driven by decodeElementIndex. Because the field is a
 * primitive, it starts as false instead of null. The presence mask is therefore the only thing
 * that tells the constructor whether a value was actually read. The mask and the Boolean are
 * passed to the model's constructor after endStructure.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.UpdateRelationshipCreationParam

object `UpdateRelationshipCreation$Param$$serializer` : GeneratedSerializer<UpdateRelationshipCreationParam> {
    /**
     * One element is declared under this fixed serial name, and false marks it as not optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateRelationshipCreation.Param", this, 1).apply {
        addElement("isCreating", false)
    }

    /**
     * The only element is a Boolean, listed at index 0 to match the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            BooleanSerializer
        )
    }

    override fun serialize(encoder: Encoder, value: UpdateRelationshipCreationParam) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // Writes the flag as element 0; the format decides how a Boolean is represented.
        output.encodeBooleanElement(descriptor, 0, value.isCreating)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    override fun deserialize(decoder: Decoder): UpdateRelationshipCreationParam {
        // Starts at false because a Boolean cannot be null. An absent key still gives false here,
        // with bit 1 clear in the mask.
        var isCreating: Boolean = false
        var seenFields: Int = 0
        // The loop flag is declared before the structure is opened, but it is only read inside the
        // loop below.
        var reading: Boolean = true
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        while (reading) {
            val decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                isCreating = input.decodeBooleanElement(descriptor, 0)
                // Setting bit 1 separates an explicit false from a missing key. Both give
                // isCreating = false, but the masks are 1 and 0.
                seenFields = seenFields or 1
            } else {
                // An index not declared in the descriptor aborts decoding with an exception.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        return UpdateRelationshipCreationParam(seenFields, isCreating)
    }
}
