/*
 * Reads and writes UserCredentials as a structure of two required strings, id at index 0 and
 * password at index 1. deserialize accepts them in either order, records each in bits0, and fails
 * if either is absent. serialize always writes both, id first.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import model.UserCredentials

/**
 * GeneratedSerializer implementation for UserCredentials.
 * Provides support for UserCredentials object.
 */
@OptIn(InternalSerializationApi::class)
public object `UserCredentials$$serializer` : GeneratedSerializer<UserCredentials> {
    /**
     * Both elements are required, so no encoder setting for defaults ever drops either key.
     */
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.UserCredentials", this, 2).apply {
        addElement("id", false)
        addElement("password", false)
    }
    /**
     * Returns an array with the child serializers.
     */
    public override final fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())
    /**
     * Deserializes the given [decoder] into an UserCredentials.
     */
    public override final fun deserialize(decoder: Decoder): UserCredentials {
        val dec = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        // bits0 uses 0x1 for id and 0x2 for password, and the check after the loop compares it
        // with their union, 0x3.
        var bits0 = 0
        var id: kotlin.String? = null
        var password: kotlin.String? = null
        loop@do{
            index = dec.decodeElementIndex(descriptor)
            when(index){
                CompositeDecoder.DECODE_DONE -> break@loop
                0 ->{
                    bits0 = bits0.or(0x1)
                    id = dec.decodeStringElement(descriptor, 0)
                }
                // If password appears before id in the input, this branch runs first. The order in
                // the input does not matter, because the index, not the position, selects the
                // branch.
                1 ->{
                    bits0 = bits0.or(0x2)
                    password = dec.decodeStringElement(descriptor, 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        while(flag)
        // Worked case: input with only id gives bits0 = 0x1, and 0x1 and 0x3 gives 0x1, not 0x3,
        // so throwMissingFieldException reports password. The !! conversions in the return run
        // only when both bits are set.
        dec.endStructure(descriptor)
        // Fails unless every required element was read.
        if ((bits0 and 0x3) != 0x3) throwMissingFieldException(bits0, 0x3, descriptor)
        return UserCredentials(id = id!!, password = password!!)
    }

    /**
     * Serializes the given [value] with the [encoder].
     */
    public override final fun serialize(encoder: Encoder, value: UserCredentials) {
        val enc = encoder.beginStructure(descriptor)
        enc.encodeStringElement(descriptor, 0, value.id)
        enc.encodeStringElement(descriptor, 1, value.password)
        enc.endStructure(descriptor)
    }
    /**
     * Returns an array with the type parameter serializers.
     */
    public override final fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
