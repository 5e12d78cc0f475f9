/*
 * Converts a SetJoinedTeamsOrderRequest to and from a structure with one required list element,
 * "joinedTeamsOrder". The list serializer comes from SetJoinedTeamsOrderRequest.serializers[0], so
 * childSerializers, deserialize and serialize all share the one serializer at index 0. Decoding
 * collects the list and a presence mask and hands both to the constructor.
 */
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
public object SetJoinedTeamsOrderRequestSerializer : GeneratedSerializer<SetJoinedTeamsOrderRequest>
		 {
    override val descriptor: SerialDescriptor = object : PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SetJoinedTeamsOrderRequest", SetJoinedTeamsOrderRequestSerializer, 1) {
	    init {
	    				addElement("joinedTeamsOrder", false)
			}
} 

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
				SetJoinedTeamsOrderRequest.serializers[0]
			)

    override fun deserialize(decoder: Decoder): SetJoinedTeamsOrderRequest {
        val composite = decoder.beginStructure(descriptor)
        	

		val serializers = SetJoinedTeamsOrderRequest.serializers

       	// presence tracker(s)

		var joinedTeamsOrder: List<String>? = null
		var presentBits = 0b0

		var reading = true
		while(reading){
			when(val elementIndex = composite.decodeElementIndex(descriptor)) {
    			CompositeDecoder.DECODE_DONE -> {
    				reading = false
    			}
				0 -> {
					// With only one element, assigning 1 instead of or-ing the bit gives the same
					// mask the multi-element serializers would produce.
					joinedTeamsOrder = composite.decodeSerializableElement(descriptor, 0, serializers[0], joinedTeamsOrder) as List<String>?
					presentBits = 1
				}
    			else -> throw UnknownFieldException(elementIndex)
			}
		}
		composite.endStructure(descriptor)
		// Input without "joinedTeamsOrder" arrives here with a null list and presentBits 0, and
		// the constructor receives both.
		return SetJoinedTeamsOrderRequest(presentBits, joinedTeamsOrder)
    }

    override fun serialize(encoder: Encoder, value: SetJoinedTeamsOrderRequest) {
    	val composite = encoder.beginStructure(descriptor)
    	val serializers = SetJoinedTeamsOrderRequest.serializers

		// The element is required, so it is written every time. The cast lets the untyped shared
		// serializer accept the list.
		composite.encodeSerializableElement(descriptor, 0, serializers[0] as KSerializer<List<String>>, value.joinedTeamsOrder)
    	composite.endStructure(descriptor)
    }

	/**
	 * Empty because the serialized type takes no type parameters.
	 */
	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
