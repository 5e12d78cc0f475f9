/*
 * Converts AnimatedTextDocument to and from any kotlinx.serialization format as a structure of six
 * named elements: k, x, ix, sid, document and group. serialize always writes k. It writes each
 * optional element only when the format asks for defaults or the value differs from its default,
 * which is null, or an empty TextDocument() for document. deserialize reads elements in whatever
 * order the decoder yields them and keeps each in a local, marking it with a presence bit in
 * seen1. It then hands everything to the class's seen1-taking constructor. Element indices 0 to 5
 * must stay the same across the descriptor, both methods and childSerializers.
 */
@file:OptIn(InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.animation

import io.github.alexzhirkevich.compottie.internal.helpers.text.TextDocument
import io.github.alexzhirkevich.compottie.internal.helpers.text.`TextDocument$$serializer`
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object `AnimatedTextDocument$$serializer` : GeneratedSerializer<AnimatedTextDocument> {
    override fun serialize(
        encoder: Encoder,
        value: AnimatedTextDocument,
    ) = encoder.encodeStructure(descriptor) {
        // Per-element serializers shared from AnimatedTextDocument's companion; only slots 0 and 5
        // are read here, while the other elements use built-in or TextDocument serializers
        // directly.
        val serializers = AnimatedTextDocument.childSerializers
        encodeSerializableElement(descriptor, 0, serializers[0], value.k)
        if (shouldEncodeElementDefault(descriptor, 1) || value.x != null) {
            encodeNullableSerializableElement(descriptor, 1, String.Companion.serializer(), value.x)
        }
        if (shouldEncodeElementDefault(descriptor, 2) || value.ix != null) {
            encodeNullableSerializableElement(descriptor, 2, Int.Companion.serializer(), value.ix)
        }
        if (shouldEncodeElementDefault(descriptor, 3) || value.sid != null) {
            encodeNullableSerializableElement(descriptor, 3, String.Companion.serializer(), value.sid)
        }
        // document is non-nullable, so its default is found by equality against a freshly built
        // TextDocument(); an equal document is skipped unless the format forces defaults.
        if (shouldEncodeElementDefault(descriptor, 4) || value.document != TextDocument()) {
            encodeSerializableElement(descriptor,
                4,
                `TextDocument$$serializer`,
                value.document)
        }
        if (shouldEncodeElementDefault(descriptor, 5) || value.group != null) {
            encodeNullableSerializableElement(descriptor, 5, serializers[5], value.group)
        }

    }

    override fun deserialize(decoder: Decoder): AnimatedTextDocument = decoder.decodeStructure(descriptor) {
        var k: List<*>? = null
        var x: String? = null
        var ix: Int? = null
        var sid: String? = null
        var d: TextDocument? = null
        var g: TextGroup? = null
        // Bit i of seen1 marks element i as read; for example, input holding only k and sid yields
        // 0x1 or 0x8 = 0x9.
        var seen1 = 0
        val serializers = AnimatedTextDocument.childSerializers
        var readAll = false
        while (!readAll) {
            // DECODE_DONE ends the loop; any other index outside 0..5, including the decoder's
            // unknown-name marker, falls to the else branch and throws.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> readAll = true
                0 -> {
                    // The current k is passed as the previous value, and the untyped result is
                    // cast back because the serializer array is typed KSerializer<*>.
                    k = decodeSerializableElement(descriptor, 0, serializers[0], k) as List<*>?
                    seen1 = seen1 or 0x1
                }

                1 -> {
                    x = decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.Companion.serializer(),
                        x
                    )
                    seen1 = seen1 or 0x2
                }

                2 -> {
                    ix = decodeNullableSerializableElement(descriptor, 2, Int.Companion.serializer(), ix)
                    seen1 = seen1 or 0x4
                }

                3 -> {
                    sid = decodeNullableSerializableElement(descriptor, 3, String.Companion.serializer(), sid)
                    seen1 = seen1 or 0x8
                }

                4 -> {
                    d = decodeSerializableElement(
                            descriptor,
                            4,
                            `TextDocument$$serializer`,
                        d
                    )
                    seen1 = seen1 or 0x10
                }


                5 -> {
                    g = decodeNullableSerializableElement(descriptor, 5, serializers[5], g) as TextGroup?
                    seen1 = seen1 or 0x20
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // Arguments after the mask follow element order 0..5; locals of elements that never
        // appeared are still null here.
        AnimatedTextDocument(seen1, k, x, ix, sid, d, g)

    }

    /**
     * Slot order mirrors the element indices; the descriptor, created with generatedSerializer =
     * this, takes its element descriptors from this array. Slots 1 to 3 and 5 are wrapped with
     * nullable to match the nullable encode and decode calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AnimatedTextDocument.childSerializers[0],
        String.serializer().nullable,
        Int.Companion.serializer().nullable,
        String.Companion.serializer().nullable,
        `TextDocument$$serializer`,
        AnimatedTextDocument.childSerializers[5].nullable,
    )

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "io.github.alexzhirkevich.compottie.internal.animation.AnimatedTextDocument",
        generatedSerializer = this,
        elementsCount = 6
    ).apply {
        // k is the only required element; every other element is marked optional.
        addElement("k", isOptional = false)
        addElement("x", isOptional = true)
        addElement("ix", isOptional = true)
        addElement("sid", isOptional = true)
        addElement("document", isOptional = true)
        addElement("group", isOptional = true)
    }
}
