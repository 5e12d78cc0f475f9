/*
 * Converts RecoveryMarker to and from a structure of five elements: a nullable RecoveryStamp
 * handled by RecoveryStampSerializer, a Boolean, a nullable String, a String and a nullable
 * Boolean. source and encrypted are required and always written, even when source is null. The
 * other three are optional and are left out at their defaults unless the format encodes defaults.
 * deserialize gathers elements in any order and passes a mask of the indices it saw to the
 * constructor.
 */
@file:OptIn(InternalSerializationApi::class)
// The plugin's descriptor and primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object RecoveryMarkerSerializer
    : GeneratedSerializer<RecoveryMarker> {
    override fun deserialize(decoder: Decoder): RecoveryMarker {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        // Nullable and nested elements are held as Any? and cast back when the object is built.
        // encrypted starts false and revision starts null until read. If the input holds source,
        // encrypted and revision, the mask is 1 or 2 or 8 = 11.
        var bUpstream: Any? = null
        var bUpstream1: Boolean = false
        var bUpstream2: Any? = null
        var bUpstream3: String? = null
        var bUpstream4: Any? = null
        var propagationInfo: Int = 0
        var decodeElementIndex: Boolean = true
        while (decodeElementIndex) {
            val info: Int = composite.decodeElementIndex(descriptor)
            when (info) {
                -1 -> decodeElementIndex = false
                0 -> {
                    // The earlier value is passed back in so a merging decoder can build on it. An
                    // explicit null still sets the bit, so for the required source a null counts
                    // as a present value.
                    bUpstream = composite.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        RecoveryStampSerializer,
                        bUpstream
                    )
                    propagationInfo = propagationInfo or 1
                }

                1 -> {
                    bUpstream1 = composite.decodeBooleanElement(descriptor, 1)
                    propagationInfo = propagationInfo or 2
                }

                2 -> {
                    bUpstream2 = composite.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        StringSerializer,
                        bUpstream2
                    )
                    propagationInfo = propagationInfo or 4
                }

                3 -> {
                    bUpstream3 = composite.decodeStringElement(descriptor, 3)
                    propagationInfo = propagationInfo or 8
                }

                4 -> {
                    bUpstream4 = composite.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        BooleanSerializer,
                        bUpstream4
                    )
                    propagationInfo = propagationInfo or 16
                }

                else -> throw UnknownFieldException(info)
            }
        }
        composite.endStructure(descriptor)
        return RecoveryMarker(
            propagationInfo,
            bUpstream as RecoveryStamp?,
            bUpstream1,
            bUpstream2 as String?,
            bUpstream3,
            bUpstream4 as Boolean?
        )
    }

    // The required flags here must match serialize: source and encrypted are written
    // unconditionally, and the last three are guarded by default checks.
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.cache.RecoveryMarker",
            this as GeneratedSerializer<*>,
            5
        ).apply {
            this.addElement("source", false)
            this.addElement("encrypted", false)
            this.addElement("writingTo", true)
            this.addElement("revision", true)
            this.addElement("pendingEncrypted", true)
        }

    // Nullable wrappers mark elements 0, 2 and 4, matching the nullable calls in both directions.
    // The serializer for revision is non-null because revision is decoded with
    // decodeStringElement.
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            RecoveryStampSerializer.nullable,
            BooleanSerializer,
            StringSerializer.nullable,
            StringSerializer,
            BooleanSerializer.nullable
        )

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        super.typeParametersSerializers()

    override fun serialize(encoder: Encoder, value: RecoveryMarker) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // source is required, so a null source is still written as an explicit null rather than
        // being omitted.
        composite.encodeNullableSerializableElement(
            descriptor,
            0,
            RecoveryStampSerializer,
            value.source
        )
        composite.encodeBooleanElement(descriptor, 1, value.encrypted)
        // writingTo and pendingEncrypted are omitted when null, and revision when empty, unless
        // the format encodes defaults.
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.writingTo != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.writingTo)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.revision != "") {
            composite.encodeStringElement(descriptor, 3, value.revision)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.pendingEncrypted != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                4,
                BooleanSerializer,
                value.pendingEncrypted
            )
        }
        composite.endStructure(descriptor)
    }
}
