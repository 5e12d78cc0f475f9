/*
 * Converts a UserInfo to and from a structure of four optional elements. fullname, user and token
 * are non-null strings that default to "", and primary_email is a nullable string that defaults to
 * null. deserialize records in bits0 which indices it read and substitutes the default for each
 * element whose bit is clear, so an empty object yields three "" values and a null primaryEmail.
 * serialize leaves out each element that equals its default unless the encoder asks for defaults.
 * This keeps the encoded form consistent with the defaults the decoder restores.
 */
package net.fenbevo.bagel.network.model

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
import model.UserInfo

/**
 * GeneratedSerializer implementation for UserInfo.
 * Provides support for UserInfo object.
 */
@OptIn(InternalSerializationApi::class)
public object `UserInfo$$serializer` : GeneratedSerializer<UserInfo> {
    /**
     * All four elements are optional (true). The serial name primary_email differs from the
     * property primaryEmail, so only this string decides the key.
     */
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.UserInfo", this, 4).apply {
        addElement("fullname", true)
        addElement("user", true)
        addElement("primary_email", true)
        addElement("token", true)
    }
    /**
     * Returns an array with the child serializers.
     */
    public override final fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer().nullable, String.serializer())
    /**
     * Deserializes the given [decoder] into an UserInfo.
     */
    public override final fun deserialize(decoder: Decoder): UserInfo {
        val dec = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        var bits0 = 0
        var fullname: kotlin.String? = null
        var user: kotlin.String? = null
        var primaryEmail: kotlin.String? = null
        var token: kotlin.String? = null
        loop@do{
            index = dec.decodeElementIndex(descriptor)
            when(index){
                CompositeDecoder.DECODE_DONE -> break@loop
                0 ->{
                    bits0 = bits0 or 0x1
                    fullname = dec.decodeStringElement(descriptor, 0)
                }
                1 ->{
                    bits0 = bits0 or 0x2
                    user = dec.decodeStringElement(descriptor, 1)
                }
                2 ->{
                    bits0 = bits0 or 0x4
                    // primary_email is the only element decoded through the nullable path, so it
                    // alone can hold null, while the other three are read as non-null strings.
                    primaryEmail = dec.decodeNullableSerializableElement(descriptor, 2, String.serializer(), primaryEmail)
                }
                3 ->{
                    bits0 = bits0 or 0x8
                    token = dec.decodeStringElement(descriptor, 3)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        while(flag)
        // Example: input with only user = "u1" and token = "t" sets bits0 = 0x2 | 0x8 = 0xA, so
        // the result has fullname "", user "u1", primaryEmail null and token "t". The !! on
        // fullname, user and token runs only when the matching bit shows that decodeStringElement
        // assigned them.
        dec.endStructure(descriptor)
        // Elements that were not read keep their default values.
        return UserInfo(fullname = if ((bits0 and 0x1) != 0) fullname!! else "", user = if ((bits0 and 0x2) != 0) user!! else "", primaryEmail = if ((bits0 and 0x4) != 0) primaryEmail else null, token = if ((bits0 and 0x8) != 0) token!! else "")
    }

    /**
     * Serializes the given [value] with the [encoder].
     */
    public override final fun serialize(encoder: Encoder, value: UserInfo) {
        val token = value.token
        val primaryEmail = value.primaryEmail
        val user = value.user
        val fullname = value.fullname
        val enc = encoder.beginStructure(descriptor)
        // With defaults off, fullname is skipped when it equals "", which lets the decoder restore
        // the same value from the missing key.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || fullname != "")   enc.encodeStringElement(descriptor, 0, fullname)
        if (enc.shouldEncodeElementDefault(descriptor, 1) || user != "")   enc.encodeStringElement(descriptor, 1, user)
        if (enc.shouldEncodeElementDefault(descriptor, 2) || primaryEmail != null)   enc.encodeNullableSerializableElement<String>(descriptor, 2, String.serializer(), primaryEmail)
        if (enc.shouldEncodeElementDefault(descriptor, 3) || token != "")   enc.encodeStringElement(descriptor, 3, token)
        enc.endStructure(descriptor)
    }
    /**
     * Returns an array with the type parameter serializers.
     */
    public override final fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
