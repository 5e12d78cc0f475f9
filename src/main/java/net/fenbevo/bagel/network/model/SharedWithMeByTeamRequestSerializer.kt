/*
 * Converts a SharedWithMeByTeamRequest to and from a structure holding one required string
 * element, "teamId". Decoding reads the string into a nullable local, records whether it appeared
 * in a one-bit mask, and passes both to the constructor. Encoding writes the string every time.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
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
public object SharedWithMeByTeamRequestSerializer : GeneratedSerializer<SharedWithMeByTeamRequest>
		 {
    override val descriptor: SerialDescriptor = object : PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SharedWithMeByTeamRequest", SharedWithMeByTeamRequestSerializer, 1) {
	    init {
	    				// false marks "teamId" as required, so the descriptor reports it as
	    				// non-optional.
	    				addElement("teamId", false)
			}
} 

    /**
     * The single entry sits at the same index as "teamId" in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
				String.serializer()
			)

    override fun deserialize(decoder: Decoder): SharedWithMeByTeamRequest {
        val composite = decoder.beginStructure(descriptor)
        	

		// presence tracker(s)

		var teamId: String? = null
		var presentBits = 0b0

		var reading = true
		while(reading){
			// Reads until DECODE_DONE. Only index 0 is valid, and any other index throws
			// UnknownFieldException.
			when(val elementIndex = composite.decodeElementIndex(descriptor)) {
    			CompositeDecoder.DECODE_DONE -> {
    				reading = false
    			}
				0 -> {
					teamId = composite.decodeStringElement(descriptor, 0)
					// An object containing "teamId" gives presentBits 1; an empty object leaves
					// teamId null and presentBits 0. The constructor receives the mask and the
					// value either way.
					presentBits = 1
				}
    			else -> throw UnknownFieldException(elementIndex)
			}
		}
		composite.endStructure(descriptor)

        	return SharedWithMeByTeamRequest(
		    presentBits,
		    teamId,
  		)
    }

    override fun serialize(encoder: Encoder, value: SharedWithMeByTeamRequest) {
    	val composite = encoder.beginStructure(descriptor)
    	

		// Written unconditionally because the element is required and is a plain string.
		composite.encodeStringElement(descriptor, 0, value.teamId)
    	composite.endStructure(descriptor)
    }

	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
