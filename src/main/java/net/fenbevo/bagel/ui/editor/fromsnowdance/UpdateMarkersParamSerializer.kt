/*
 * Reads and writes UpdateMarkers.Param, a structure with one required element, markers, a list of
 * Marker values. Both directions take the list serializer from position 0 of
 * Param.fieldSerializers. Decoding rejects any index other than 0, sets bit 1 of seen when the
 * list is read and passes that mask as seen1. Encoding writes the list every time.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import messages.UpdateMarkers

@OptIn(InternalSerializationApi::class)
public object `UpdateMarkers$Param$$serializer` : GeneratedSerializer<UpdateMarkers.Param> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateMarkers.Param", this, 1).apply {
        addElement("markers", false)
    }

    /**
     * The single child serializer is the same fieldSerializers entry that deserialize and
     * serialize use, keeping the element's declared type consistent.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(UpdateMarkers.Param.fieldSerializers[0])

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    public override fun deserialize(decoder: Decoder): UpdateMarkers.Param {
        var index: Int
        val serializers = UpdateMarkers.Param.fieldSerializers
        val inp: CompositeDecoder = decoder.beginStructure(descriptor)
        var finished = false
        var seen = 0
        var markers: List<Marker>? = null
        while (!finished) {
            index = inp.decodeElementIndex(descriptor)
            if (index != -1) {
                if (index != 0) {
                    throw UnknownFieldException(index)
                }
                // The prior list is passed in so a format that meets markers twice may merge
                // rather than replace it.
                markers = inp.decodeSerializableElement(descriptor, 0, serializers[0], markers) as List<Marker>
                seen = seen or 1
            }
            else {
                finished = true
            }
        }
        inp.endStructure(descriptor)
        return UpdateMarkers.Param(seen1 = seen, markers = markers)
    }

    public override fun serialize(encoder: Encoder, value: UpdateMarkers.Param) {
        val self: UpdateMarkers.Param = value
        val out: CompositeEncoder = encoder.beginStructure(descriptor)
        // The cast is needed because fieldSerializers holds KSerializer<*>, which cannot otherwise
        // accept the list value.
        out.encodeSerializableElement(descriptor, 0, UpdateMarkers.Param.fieldSerializers[0] as KSerializer<Any?>, self.markers)
        out.endStructure(descriptor)
    }
}
