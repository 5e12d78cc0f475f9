package model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * For the constructors the hand-written serializers call with a bit set of the fields they read:
 * throws the serializer's missing-field error when a required field (a bit of [required]) was absent.
 */
@OptIn(InternalSerializationApi::class)
fun requireFields(seen: Int, required: Int, descriptor: SerialDescriptor) {
    if (seen and required != required) throwMissingFieldException(seen, required, descriptor)
}
