/*
 * Converts ReportFileRequest to and from a three-key object with the keys fileId, reasons and
 * explanation, all required. The serializer for the reasons list is not built here.
 * childSerializers, serialize and deserialize all read it from index 1 of
 * ReportFileRequest.childSerializers, so that array and this descriptor must agree on index order.
 * deserialize collects the keys in any order. It then throws MissingFieldException for any key it
 * never saw.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.ReportFileRequest

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object ReportFileRequestSerializer : kotlinx.serialization.internal.GeneratedSerializer<ReportFileRequest> {
    /**
     * The index order here is 0 fileId, 1 reasons, 2 explanation. Every encode and decode call
     * below uses these indexes.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ReportFileRequest", this, 3).apply {
        addElement("fileId", false)
        addElement("reasons", false)
        addElement("explanation", false)
    }

    /**
     * Only index 1 is taken from the model class. The two string slots use plain non-nullable
     * serializers, so no element descriptor here is nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), ReportFileRequest.childSerializers[1], String.serializer())

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: ReportFileRequest) {
        val childSerializers = ReportFileRequest.childSerializers
        val _encoder = encoder.beginStructure(descriptor)
        _encoder.encodeStringElement(descriptor, 0, value.fileId)
        // The cast gives the borrowed serializer a list type, so it can be called with
        // value.reasons. All three keys are written every time, with no null or default check.
        _encoder.encodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<List<*>>, value.reasons)
        _encoder.encodeStringElement(descriptor, 2, value.explanation)
        _encoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ReportFileRequest {
        val _decoder = decoder.beginStructure(descriptor)
        val childSerializers = ReportFileRequest.childSerializers
        var fileId: kotlin.String? = null
        // This local is typed List<*> because the borrowed serializer's element type is not
        // spelled out here. The return statement casts it to List<Nothing> to fit the constructor.
        // That cast changes only the static type, with no runtime check per element.
        var reasons: List<*>? = null
        var explanation: kotlin.String? = null
        loop@while (true) {
            when (val _index = _decoder.decodeElementIndex(descriptor)) {
                0 -> {
                    fileId = _decoder.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    // reasons is passed as the previous value. A repeated key replaces the local
                    // with the decoder's result.
                    reasons = _decoder.decodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<List<*>>, reasons)
                }
                2 -> {
                    explanation = _decoder.decodeStringElement(descriptor, 2)
                }
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(_index)
            }
        }
        // The structure is closed before the required-field checks below. This way the whole
        // object is consumed even when one of the keys turns out to be missing.
        _decoder.endStructure(descriptor)
        // Any of the three keys missing from the input throws MissingFieldException here.
        return ReportFileRequest(
            fileId = fileId ?: throw MissingFieldException("fileId", descriptor.serialName),
            reasons = (reasons ?: throw MissingFieldException("reasons", descriptor.serialName)) as List<Nothing>,
            explanation = explanation ?: throw MissingFieldException("explanation", descriptor.serialName)
        )
    }
}
