/*
 * Encodes OnTaskImageLoadedTaskAppearanceResponse as a structure of a required request at index 0,
 * handled by TaskImageRequest$$serializer, and a required string result at index 1. Deserialize
 * accepts the two in any order, tracks which arrived in a bitmask and hands the mask and values to
 * the constructor. Serialize writes request and then result, with no default checks.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.KSerializer
import net.fenbevo.bagel.ui.editor.TaskImageRequest
import net.fenbevo.bagel.ui.editor.`TaskImageRequest$$serializer`

public object `OnTaskImageLoaded$TaskAppearanceResponse$$serializer` :
    kotlinx.serialization.internal.GeneratedSerializer<OnTaskImageLoadedTaskAppearanceResponse> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.OnTaskImageLoaded.TaskAppearanceResponse",
            this, 2).apply {
            addElement("request", false)
            addElement("result", false)
        }

    /**
     * The order must mirror the descriptor: the request serializer for element 0 and
     * StringSerializer for element 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(`TaskImageRequest$$serializer`,
            kotlinx.serialization.internal.StringSerializer)

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        sl.b1_2.b

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): OnTaskImageLoadedTaskAppearanceResponse {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var `object`: TaskImageRequest? = null
        var result: String? = null
        var index = 0
        var flag = true
        var i: Int
        while (flag) {
            val decodeElementIndex =
                composite.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> flag = false
                0 -> {
                    i = index or 1
                    // request is a nested structure, so its own serializer opens and closes it
                    // inside this one. The earlier value is passed for formats that merge repeated
                    // elements.
                    `object` = composite.decodeSerializableElement(
                            descriptor,
                            0,
                            `TaskImageRequest$$serializer`,
                            `object`)
                    index = i
                }
                1 -> {
                    val i2 = index or 2
                    // Bit 2 marks result. Reading only result yields index 2 with object still
                    // null, and reading both yields 3.
                    result = composite.decodeStringElement(descriptor, 1)
                    index = i2
                }
                else -> throw kotlinx.serialization.UnknownFieldException(decodeElementIndex)
            }
        }
        composite.endStructure(descriptor)
        return OnTaskImageLoadedTaskAppearanceResponse(index,
                `object`,
                result)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: OnTaskImageLoadedTaskAppearanceResponse,
    ) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(descriptor,
                0,
                `TaskImageRequest$$serializer`,
                value.request)
        // result is encoded as a plain string element, so it must be a non-null String at this
        // call.
        composite.encodeStringElement(descriptor, 1, value.result)
        composite.endStructure(descriptor)
    }
}
