/*
 * Converts a SharedWithMeByTeamResponse to and from a structure with one required element,
 * "files", a list of SharedFilePayload. The list serializer comes from
 * SharedWithMeByTeamResponse.serializers[0] and is used by childSerializers, deserialize and
 * serialize. How each list entry is read or written is therefore decided by that serializer rather
 * than here. Decoding passes the list and a presence mask to the constructor.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object SharedWithMeByTeamResponseSerializer : GeneratedSerializer<SharedWithMeByTeamResponse>
		 {
    override val descriptor: SerialDescriptor = object : PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SharedWithMeByTeamResponse", SharedWithMeByTeamResponseSerializer, 1) {
	    init {
	    				addElement("files", false)
			}
} 

    /**
     * Must stay in descriptor order; the only entry is element 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
				SharedWithMeByTeamResponse.serializers[0]
			)

    override fun deserialize(decoder: Decoder): SharedWithMeByTeamResponse {
        val composite = decoder.beginStructure(descriptor)
        	

		val serializers = SharedWithMeByTeamResponse.serializers

       	// presence tracker(s)

		var files: List<SharedFilePayload>? = null
		var presentBits = 0b0

		var reading = true
		while(reading){
			when(val elementIndex = composite.decodeElementIndex(descriptor)) {
    			CompositeDecoder.DECODE_DONE -> {
    				reading = false
    			}
				0 -> {
					// The untyped shared serializer decodes the whole list, and the result is cast
					// back to List<SharedFilePayload>?. The current value is passed as the
					// previous one.
					files = composite.decodeSerializableElement(descriptor, 0, serializers[0], files) as List<SharedFilePayload>?
					presentBits = 1
				}
    			else -> throw UnknownFieldException(elementIndex)
			}
		}
		composite.endStructure(descriptor)
		// Without a "files" key the list is null and presentBits is 0; with the key, presentBits
		// is 1.
		return SharedWithMeByTeamResponse(presentBits, files)
    }

    override fun serialize(encoder: Encoder, value: SharedWithMeByTeamResponse) {
    	val composite = encoder.beginStructure(descriptor)
    	val serializers = SharedWithMeByTeamResponse.serializers

		// Written every time because the element is required. The cast lets the shared serializer
		// accept the typed list.
		composite.encodeSerializableElement(descriptor, 0, serializers[0] as KSerializer<List<SharedFilePayload>>, value.files)
    	composite.endStructure(descriptor)
    }

	/**
	 * Empty because the serialized type takes no type parameters.
	 */
	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
