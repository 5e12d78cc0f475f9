/*
 * Converts a SetJoinedSpacesOrderRequest to and from a structure with two required elements, the
 * list "joinedSpacesOrder" and the string "teamId". The list serializer is taken from
 * SetJoinedSpacesOrderRequest.serializers and used by childSerializers, deserialize and serialize
 * alike. deserialize gathers the values and a presence mask and passes them to the constructor.
 * serialize always writes both elements.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object SetJoinedSpacesOrderRequestSerializer : GeneratedSerializer<SetJoinedSpacesOrderRequest>
		 {
    override val descriptor: SerialDescriptor = object : PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SetJoinedSpacesOrderRequest", SetJoinedSpacesOrderRequestSerializer, 2) {
	    init {
	    				// false marks both elements as required, so neither is reported as
	    				// optional by the descriptor.
	    				addElement("joinedSpacesOrder", false)
				addElement("teamId", false)
			}
} 

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
				SetJoinedSpacesOrderRequest.serializers[0],String.serializer()
			)

    override fun deserialize(decoder: Decoder): SetJoinedSpacesOrderRequest {
        val composite = decoder.beginStructure(descriptor)
        	

		val serializers = SetJoinedSpacesOrderRequest.serializers

       	// presence tracker(s)

		var joinedSpacesOrder: List<String>? = null
		var teamId: String? = null
		var presentBits = 0b0

		var reading = true
		while(reading){
			when(val elementIndex = composite.decodeElementIndex(descriptor)) {
    			CompositeDecoder.DECODE_DONE -> {
    				reading = false
    			}
				0 -> {
					// The shared serializer is typed KSerializer<*>, so the result is cast back to
					// List<String>?. The current value is passed along as the previous value.
					joinedSpacesOrder = composite.decodeSerializableElement(descriptor, 0, serializers[0], joinedSpacesOrder) as List<String>?
					presentBits = presentBits or 1
				}
				1 -> {
					teamId = composite.decodeStringElement(descriptor, 1)
					presentBits = presentBits or 0b10
				}
    			else -> throw UnknownFieldException(elementIndex)
			}
		}
		composite.endStructure(descriptor)
		// presentBits records what was read: both elements give 0b11 = 3, while input with only
		// "teamId" gives 0b10 = 2 and a null list. The mask goes to the constructor with the
		// values, and no null check happens here.
		return SetJoinedSpacesOrderRequest(presentBits, teamId, joinedSpacesOrder)
    }

    override fun serialize(encoder: Encoder, value: SetJoinedSpacesOrderRequest) {
    	val composite = encoder.beginStructure(descriptor)
    	val serializers = SetJoinedSpacesOrderRequest.serializers

		// Both elements are written unconditionally, with no shouldEncodeElementDefault check,
		// because neither is optional. The unchecked cast lets the untyped shared serializer
		// accept the list.
		composite.encodeSerializableElement(descriptor, 0, serializers[0] as KSerializer<List<String>>, value.joinedSpacesOrder)
		composite.encodeStringElement(descriptor, 1, value.teamId)
    	composite.endStructure(descriptor)
    }

	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
