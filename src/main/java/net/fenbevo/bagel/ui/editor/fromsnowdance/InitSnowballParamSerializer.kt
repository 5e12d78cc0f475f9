// The plugin's descriptor is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import snowdance.InitSnowball

/**
 * Maps InitSnowball.Param to three optional list elements, skeletons, smartColors and
 * classicColors, each of which may be null or missing.
 */
@OptIn(InternalSerializationApi::class)
public object `InitSnowball$Param$$serializer` : GeneratedSerializer<InitSnowball.Param> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.InitSnowball.Param",
        this,
        3,
    ).apply {
        // All three elements are marked optional, which matches the null checks in serialize that
        // can leave them out.
        addElement("skeletons", isOptional = true)
        addElement("smartColors", isOptional = true)
        addElement("classicColors", isOptional = true)
    }

    /**
     * Each serializer from the Param.childSerializers array is wrapped with nullable, so indices 0
     * to 2 describe nullable lists.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = InitSnowball.Param.childSerializers
        return arrayOf(
            childSerializers[0].nullable,
            childSerializers[1].nullable,
            childSerializers[2].nullable,
        )
    }

    /**
     * The locals start as null and stay null for any element the input lacks. The mask is what
     * separates an absent list from one decoded as null.
     */
    override fun deserialize(decoder: Decoder): InitSnowball.Param {
        val output = decoder.beginStructure(descriptor)
        val childSerializers = InitSnowball.Param.childSerializers
        var skeletons: List<*>? = null
        // Bit mask of the elements read from the input.
        var seen = 0
        var smartColors: List<*>? = null
        var classicColors: List<*>? = null
        mainLoop@ while (true) {
            when (val index = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                // The unwrapped class serializer is passed here, and
                // decodeNullableSerializableElement deals with a null value itself. The result is
                // cast to List<*>? because the serializer array is untyped.
                0 -> {
                    skeletons = output.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        childSerializers[0],
                        skeletons,
                    ) as List<*>?
                    seen = seen or 1
                }
                1 -> {
                    smartColors = output.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        childSerializers[1],
                        smartColors,
                    ) as List<*>?
                    seen = seen or 2
                }
                // Example: an input that carries only classicColors leaves the mask at 4 and the
                // other two lists null.
                2 -> {
                    classicColors = output.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        childSerializers[2],
                        classicColors,
                    ) as List<*>?
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        output.endStructure(descriptor)
        // The mask is the third argument here, between smartColors and classicColors, not the
        // first. The argument order must follow the constructor, not the element indices.
        return InitSnowball.Param(
            skeletons,
            smartColors,
            seen,
            classicColors,
        )
    }

    /**
     * A list is written when it is non-null or when the encoder asks for defaults through
     * shouldEncodeElementDefault. For example, if only skeletons is set, a format that skips
     * defaults receives only index 0.
     */
    override fun serialize(encoder: Encoder, value: InitSnowball.Param) {
        val output = encoder.beginStructure(descriptor)
        val childSerializers = InitSnowball.Param.childSerializers
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.skeletons != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                index = 0,
                childSerializers[0],
                value.skeletons,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.smartColors != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                index = 1,
                childSerializers[1],
                value.smartColors,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.classicColors != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                index = 2,
                childSerializers[2],
                value.classicColors,
            )
        }
        output.endStructure(descriptor)
    }
}
