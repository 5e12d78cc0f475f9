/*
 * Converts a UserBaseAccountProfile to and from a structure of eight optional, nullable string
 * elements. Their serial names are snake_case (first_name, avatar_url, primary_email and so on),
 * while the Kotlin properties are camelCase. deserialize reads elements in any order, sets bit 1
 * shl index in bits0 for each one it meets, and then builds the profile with null for every
 * element whose bit is clear. No element is required, so there is no missing-field check and an
 * empty object is valid input. serialize mirrors this by skipping null properties unless the
 * encoder asks for defaults.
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
import model.UserBaseAccountProfile

/**
 * GeneratedSerializer implementation for UserBaseAccountProfile.
 * Provides support for UserBaseAccountProfile object.
 */
@OptIn(InternalSerializationApi::class)
public object `UserBaseAccountProfile$$serializer` : GeneratedSerializer<UserBaseAccountProfile> {
    /**
     * These strings are the keys in the encoded form: renaming a property does not change them,
     * but editing a string here changes what is read and written. Their order gives the indices 0
     * to 7 used by the when branches and the encode calls.
     */
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.UserBaseAccountProfile", this, 8).apply {
        addElement("first_name", true)
        addElement("last_name", true)
        addElement("full_name", true)
        addElement("user", true)
        addElement("avatar_url", true)
        addElement("email", true)
        addElement("primary_email", true)
        addElement("phone", true)
    }
    /**
     * Returns an array with the child serializers.
     */
    public override final fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable)
    /**
     * Deserializes the given [decoder] into an UserBaseAccountProfile.
     */
    public override final fun deserialize(decoder: Decoder): UserBaseAccountProfile {
        // beginStructure returns the CompositeDecoder that every element read below goes through,
        // and it is closed by endStructure after the loop.
        val dec = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        // bits0 holds one flag per element, from 0x1 for index 0 up to 0x80 for index 7, so all
        // eight fit in the low byte of this Int.
        var bits0 = 0
        var firstName: kotlin.String? = null
        var lastName: kotlin.String? = null
        var fullName: kotlin.String? = null
        var user: kotlin.String? = null
        var avatarUrl: kotlin.String? = null
        var email: kotlin.String? = null
        var primaryEmail: kotlin.String? = null
        var phone: kotlin.String? = null
        loop@do{
            index = dec.decodeElementIndex(descriptor)
            when(index){
                CompositeDecoder.DECODE_DONE -> break@loop
                // Every branch uses decodeNullableSerializableElement, so a key present with a
                // null value is accepted. Its bit is still set, but the field comes out null
                // either way.
                0 ->{
                    bits0 = bits0 or 0x1
                    firstName = dec.decodeNullableSerializableElement(descriptor, 0, String.serializer(), firstName)
                }
                1 ->{
                    bits0 = bits0 or 0x2
                    lastName = dec.decodeNullableSerializableElement(descriptor, 1, String.serializer(), lastName)
                }
                2 ->{
                    bits0 = bits0 or 0x4
                    fullName = dec.decodeNullableSerializableElement(descriptor, 2, String.serializer(), fullName)
                }
                3 ->{
                    bits0 = bits0 or 0x8
                    user = dec.decodeNullableSerializableElement(descriptor, 3, String.serializer(), user)
                }
                4 ->{
                    bits0 = bits0 or 0x10
                    avatarUrl = dec.decodeNullableSerializableElement(descriptor, 4, String.serializer(), avatarUrl)
                }
                5 ->{
                    bits0 = bits0 or 0x20
                    email = dec.decodeNullableSerializableElement(descriptor, 5, String.serializer(), email)
                }
                6 ->{
                    bits0 = bits0 or 0x40
                    primaryEmail = dec.decodeNullableSerializableElement(descriptor, 6, String.serializer(), primaryEmail)
                }
                // Index 7 is the highest index in the descriptor, and any other index falls to the
                // else branch.
                7 ->{
                    bits0 = bits0 or 0x80
                    phone = dec.decodeNullableSerializableElement(descriptor, 7, String.serializer(), phone)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        while(flag)
        // After this, each field is taken from its local only if its bit is set. For example,
        // input holding only first_name and email leaves bits0 = 0x1 | 0x20 = 0x21, so firstName
        // and email come from the input and the other six fields are null.
        dec.endStructure(descriptor)
        // Elements that were not read keep their default values.
        return UserBaseAccountProfile(firstName = if ((bits0 and 0x1) != 0) firstName else null, lastName = if ((bits0 and 0x2) != 0) lastName else null, fullName = if ((bits0 and 0x4) != 0) fullName else null, user = if ((bits0 and 0x8) != 0) user else null, avatarUrl = if ((bits0 and 0x10) != 0) avatarUrl else null, email = if ((bits0 and 0x20) != 0) email else null, primaryEmail = if ((bits0 and 0x40) != 0) primaryEmail else null, phone = if ((bits0 and 0x80) != 0) phone else null)
    }

    /**
     * Serializes the given [value] with the [encoder].
     */
    public override final fun serialize(encoder: Encoder, value: UserBaseAccountProfile) {
        // The properties are read into locals so that each can be null-tested once before its
        // encode call.
        val phone = value.phone
        val primaryEmail = value.primaryEmail
        val email = value.email
        val avatarUrl = value.avatarUrl
        val user = value.user
        val fullName = value.fullName
        val lastName = value.lastName
        val firstName = value.firstName
        val enc = encoder.beginStructure(descriptor)
        // A field is written when it is non-null, or when shouldEncodeElementDefault reports that
        // the format wants defaults. For a profile that carries only phone, with defaults off, the
        // output has just the phone key.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || firstName != null)   enc.encodeNullableSerializableElement<String>(descriptor, 0, String.serializer(), firstName)
        if (enc.shouldEncodeElementDefault(descriptor, 1) || lastName != null)   enc.encodeNullableSerializableElement<String>(descriptor, 1, String.serializer(), lastName)
        if (enc.shouldEncodeElementDefault(descriptor, 2) || fullName != null)   enc.encodeNullableSerializableElement<String>(descriptor, 2, String.serializer(), fullName)
        if (enc.shouldEncodeElementDefault(descriptor, 3) || user != null)   enc.encodeNullableSerializableElement<String>(descriptor, 3, String.serializer(), user)
        if (enc.shouldEncodeElementDefault(descriptor, 4) || avatarUrl != null)   enc.encodeNullableSerializableElement<String>(descriptor, 4, String.serializer(), avatarUrl)
        if (enc.shouldEncodeElementDefault(descriptor, 5) || email != null)   enc.encodeNullableSerializableElement<String>(descriptor, 5, String.serializer(), email)
        if (enc.shouldEncodeElementDefault(descriptor, 6) || primaryEmail != null)   enc.encodeNullableSerializableElement<String>(descriptor, 6, String.serializer(), primaryEmail)
        if (enc.shouldEncodeElementDefault(descriptor, 7) || phone != null)   enc.encodeNullableSerializableElement<String>(descriptor, 7, String.serializer(), phone)
        enc.endStructure(descriptor)
    }
    /**
     * Returns an array with the type parameter serializers.
     */
    public override final fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
