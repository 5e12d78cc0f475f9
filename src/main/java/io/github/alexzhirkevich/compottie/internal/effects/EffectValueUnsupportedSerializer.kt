/*
 * Serializes EffectValue.Unsupported through kotlinx.serialization under the keys "name", "index",
 * "matchName" and "value", in that index order. Those keys differ in both spelling and order from
 * the sibling effect value serializers, and the descriptor's serial name is the class's qualified
 * name. The "value" element goes through EffectValue.Unsupported.valueSerializers[3], the slot
 * matching its index; the others use String and Int serializers. Decoding collects keys in any
 * order along with a presence mask, then constructs the object; encoding emits non-null fields by
 * index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.effects

import animation.AnimatableValue
import annotations.Serializable
import initializers.DescriptorInitializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable
object EffectValueUnsupportedSerializer : GeneratedSerializer<EffectValue.Unsupported> {
    /**
     * Index 0 is "name", 1 is "index", 2 is "matchName" and 3 is "value"; all are optional, so any
     * of them may be missing.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.effects.EffectValue.Unsupported", this, 4).apply {
            addElement("name", true)
            addElement("index", true)
            addElement("matchName", true)
            addElement("value", true)
            pushClassAnnotation(DescriptorInitializer(5))
        }

    /**
     * The entries follow the descriptor's order: String for name, Int for index, String for
     * matchName and valueSerializers[3] for value.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer.nullable,
        IntSerializer.nullable,
        StringSerializer.nullable,
        EffectValue.Unsupported.valueSerializers[3].nullable,
    )

    override fun deserialize(decoder: Decoder): EffectValue.Unsupported {
        val input = decoder.beginStructure(descriptor)
        // Only slot 3 is read, the one whose position matches the "value" element.
        val adapter = EffectValue.Unsupported.valueSerializers
        // The bits follow descriptor indices, not the locals: name sets 1, index sets 2, matchName
        // sets 4 and value sets 8. For example, input with "name" and "value" gives 9.
        var flags0 = 0
        // Local numbering does not follow element indices: local3 receives "name", local1 receives
        // "index", local2 receives "matchName" and local0 receives "value".
        var local0: AnimatableValue? = null
        var local1: Int? = null
        var local2: String? = null
        var local3: String? = null
        var input2: Boolean = true
        while (input2) {
            // Returns keys in input order and -1 at the end; any index outside 0 to 3 throws
            // UnknownFieldException.
            val num = input.decodeElementIndex(descriptor)
            when (num) {
                -1 -> input2 = false

                0 -> {
                    local3 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 0,
                            deserializer = StringSerializer,
                            previousValue = local3,
                        )

                    flags0 = flags0 or 1
                }

                1 -> {
                    local1 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 1,
                            deserializer = IntSerializer,
                            previousValue = local1,
                        )

                    flags0 = flags0 or 2
                }

                2 -> {
                    local2 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 2,
                            deserializer = StringSerializer,
                            previousValue = local2,
                        )

                    flags0 = flags0 or 4
                }

                3 -> {
                    // Element 3 is decoded into local0 with adapter[3] and must yield an
                    // AnimatableValue.
                    local0 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 3,
                            deserializer = adapter[3],
                            previousValue = local0,
                        )

                    flags0 = flags0 or 8
                }

                else -> throw UnknownFieldException(num)
            }
        }
        input.endStructure(descriptor)
        // The constructor takes flags0 as mask; keys that never appeared leave their field null.
        return EffectValue.Unsupported(
            mask = flags0,
            value = local0,
            index = local1,
            name = local3,
            matchName = local2,
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: EffectValue.Unsupported,
    ) {
        // Here local0 is value, local1 is index, local2 is matchName and local3 is name, matching
        // the locals used when decoding, so element 0 writes local3 and element 3 writes local0.
        val local0 = value.value
        val local1 = value.index
        val local2 = value.matchName
        val local3 = value.name
        val output = encoder.beginStructure(descriptor)
        val adapter = EffectValue.Unsupported.valueSerializers
        // Each field is written if it is non-null. A null is written only when
        // shouldEncodeElementDefault returns true, and then explicitly.
        if (output.shouldEncodeElementDefault(descriptor, 0) ||
            local3 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 0,
                serializer = StringSerializer,
                value = local3,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) ||
            local1 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 1,
                serializer = IntSerializer,
                value = local1,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) ||
            local2 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 2,
                serializer = StringSerializer,
                value = local2,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) ||
            local0 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 3,
                serializer = adapter[3],
                value = local0,
            )
        }
        // Closes the structure after up to four elements, written in the order name, index,
        // matchName, value.
        output.endStructure(descriptor)
    }
}
