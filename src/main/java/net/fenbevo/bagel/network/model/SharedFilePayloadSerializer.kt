@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Twenty elements: indices 0–5 are required strings, and 6–19 are optional and nullable.
 */
@OptIn(InternalSerializationApi::class)
public object SharedFilePayloadSerializer : GeneratedSerializer<SharedFilePayload>
		 {
    /**
     * The count 20 must equal the number of addElement calls. Each call's position is the index
     * used by the branches, bits and encode calls below.
     */
    override val descriptor: SerialDescriptor = object : PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SharedFilePayload", SharedFilePayloadSerializer, 20) {
	    init {
	    				addElement("name", false)
				addElement("parentFolderId", false)
				addElement("createdTime", false)
				addElement("modifiedTime", false)
				addElement("fenbevoId", false)
				addElement("fileId", false)
				// From here on isOptional is true. These elements may be missing from input and
				// are skipped on write when null.
				addElement("size", true)
				addElement("type", true)
				addElement("meta", true)
				addElement("teamId", true)
				addElement("spaceId", true)
				addElement("fileType", true)
				addElement("accessMode", true)
				addElement("password", true)
				addElement("passwordHint", true)
				addElement("accessRole", true)
				addElement("inviteRole", true)
				addElement("teammateRole", true)
				addElement("spaceMemberRole", true)
				addElement("teamName", true)
			}
} 

    /**
     * Order follows the descriptor. Indices 7, 8, 11, 12 and 15–18 come from
     * SharedFilePayload.serializers, and the rest are built here. The cast to KSerializer<Any>
     * only lets .nullable apply.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
		val serializers = SharedFilePayload.serializers
		val stringSerializer = String.serializer()
		return arrayOf(
				stringSerializer,stringSerializer,stringSerializer,stringSerializer,stringSerializer,stringSerializer,Long.serializer().nullable,(serializers[7] as KSerializer<Any>).nullable,(serializers[8] as KSerializer<Any>).nullable,stringSerializer.nullable,stringSerializer.nullable,(serializers[11] as KSerializer<Any>).nullable,(serializers[12] as KSerializer<Any>).nullable,stringSerializer.nullable,stringSerializer.nullable,(serializers[15] as KSerializer<Any>).nullable,(serializers[16] as KSerializer<Any>).nullable,(serializers[17] as KSerializer<Any>).nullable,(serializers[18] as KSerializer<Any>).nullable,stringSerializer.nullable
			)
	}

    override fun deserialize(decoder: Decoder): SharedFilePayload {
        val deciderDescriptor = descriptor
        val deciderISD = decoder.beginStructure(descriptor)
        	

		val serializers = SharedFilePayload.serializers

		// presence tracker(s)

		var presentBits = 0b0
		// Every field starts null. For optional elements, the presence bits tell an absent key
		// from an explicit null.
		var name: String? = null
		var parentFolderId: String? = null
		var createdTime: String? = null
		var modifiedTime: String? = null
		var fenbevoId: String? = null
		var fileId: String? = null
		var size: Long? = null
		var type: FileType? = null
		var meta: Map<String,String>? = null
		var teamId: String? = null
		var spaceId: String? = null
		var fileType: FileKind? = null
		var accessMode: AccessMode? = null
		var password: String? = null
		var passwordHint: String? = null
		var accessRole: AccessRole? = null
		var inviteRole: InviteRole? = null
		var teammateRole: TeammateRole? = null
		var spaceMemberRole: SpaceMemberRole? = null
		var teamName: String? = null

		var loopThisWillTerminate = true
		while(loopThisWillTerminate){
			// Element n sets bit 1 shl n. For example, name, fileId and size give 1 + 32 + 64 =
			// 97, and all six required keys give 0b111111 = 63.
			when(val elementIndex = deciderISD.decodeElementIndex(deciderDescriptor)) {
    			CompositeDecoder.DECODE_DONE -> {
    				loopThisWillTerminate = false
    			}
				0 -> {
					// Required strings are read with decodeStringElement. A repeated key
					// overwrites the earlier value.
					name = deciderISD.decodeStringElement(deciderDescriptor, 0)
					presentBits = presentBits or 1
				}
				1 -> {
					parentFolderId = deciderISD.decodeStringElement(deciderDescriptor, 1)
					presentBits = presentBits or 0b10
				}
				2 -> {
					createdTime = deciderISD.decodeStringElement(deciderDescriptor, 2)
					presentBits = presentBits or (1 shl 2)
				}
				3 -> {
					modifiedTime = deciderISD.decodeStringElement(deciderDescriptor, 3)
					presentBits = presentBits or (1 shl 3)
				}
				4 -> {
					fenbevoId = deciderISD.decodeStringElement(deciderDescriptor, 4)
					presentBits = presentBits or (1 shl 4)
				}
				5 -> {
					fileId = deciderISD.decodeStringElement(deciderDescriptor, 5)
					presentBits = presentBits or (1 shl 5)
				}
				6 -> {
					// From index 6 on, decoding is nullable, so an explicit null is stored as null
					// but still sets the bit.
					size = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 6, Long.serializer(), size)
					presentBits = presentBits or (1 shl 6)
				}
				7 -> {
					// The cast from the loosely typed array is unchecked, so serializers[7] must
					// stay the FileType serializer. The same holds for 8, 11, 12 and 15–18.
					type = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 7, serializers[7], type) as FileType?
					presentBits = presentBits or (1 shl 7)
				}
				8 -> {
					meta = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 8, serializers[8], meta) as Map<String,String>?
					presentBits = presentBits or (1 shl 8)
				}
				9 -> {
					teamId = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 9, String.serializer(), teamId)
					presentBits = presentBits or (1 shl 9)
				}
				10 -> {
					spaceId = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 10, String.serializer(), spaceId)
					presentBits = presentBits or (1 shl 10)
				}
				11 -> {
					fileType = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 11, serializers[11], fileType) as FileKind?
					presentBits = presentBits or (1 shl 11)
				}
				12 -> {
					accessMode = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 12, serializers[12], accessMode) as AccessMode?
					presentBits = presentBits or (1 shl 12)
				}
				13 -> {
					password = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 13, String.serializer(), password)
					presentBits = presentBits or (1 shl 13)
				}
				14 -> {
					passwordHint = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 14, String.serializer(), passwordHint)
					presentBits = presentBits or (1 shl 14)
				}
				15 -> {
					accessRole = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 15, serializers[15], accessRole) as AccessRole?
					presentBits = presentBits or (1 shl 15)
				}
				16 -> {
					inviteRole = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 16, serializers[16], inviteRole) as InviteRole?
					presentBits = presentBits or (1 shl 16)
				}
				17 -> {
					teammateRole = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 17, serializers[17], teammateRole) as TeammateRole?
					presentBits = presentBits or (1 shl 17)
				}
				18 -> {
					spaceMemberRole = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 18, serializers[18], spaceMemberRole) as SpaceMemberRole?
					presentBits = presentBits or (1 shl 18)
				}
				19 -> {
					teamName = deciderISD.decodeNullableSerializableElement(deciderDescriptor, 19, String.serializer(), teamName)
					presentBits = presentBits or (1 shl 19)
				}
    			else -> throw UnknownFieldException(elementIndex)
			}
		}
		// endStructure must follow the loop so the format can finish the object before
		// construction.
		deciderISD.endStructure(descriptor)

        	// Arguments follow the constructor: presentBits first, then fields in element order
        	// 0–19.
        	return SharedFilePayload(
		    presentBits,
		    name,
		    parentFolderId,
		    createdTime,
		    modifiedTime,
		    fenbevoId,
		    fileId,
		    size, 
    		type, 
    		meta, 
		    teamId, 
    		spaceId, 
    		fileType, 
    		accessMode, 
    		password, 
    		passwordHint, 
		    accessRole, 
    		inviteRole, 
    		teammateRole, 
    		spaceMemberRole, 
    		teamName, 
  		)
    }

    override fun serialize(encoder: Encoder, value: SharedFilePayload) {
        val encoderDescriptor = descriptor
    	val encoderESE = encoder.beginStructure(descriptor)
    	val serializers = SharedFilePayload.serializers

		// Required elements 0–5 are always written, with no default check.
		encoderESE.encodeStringElement(encoderDescriptor, 0, value.name)
		encoderESE.encodeStringElement(encoderDescriptor, 1, value.parentFolderId)
		encoderESE.encodeStringElement(encoderDescriptor, 2, value.createdTime)
		encoderESE.encodeStringElement(encoderDescriptor, 3, value.modifiedTime)
		encoderESE.encodeStringElement(encoderDescriptor, 4, value.fenbevoId)
		encoderESE.encodeStringElement(encoderDescriptor, 5, value.fileId)
		// Optional elements are written when non-null, or when the format asks for defaults, in
		// which case a null is written explicitly.
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 6) || value.size != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 6, Long.serializer(), value.size)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 7) || value.type != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 7, serializers[7] as KSerializer<FileType>, value.type)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 8) || value.meta != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 8, serializers[8] as KSerializer<Map<String,String>>, value.meta)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 9) || value.teamId != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 9, String.serializer(), value.teamId)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 10) || value.spaceId != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 10, String.serializer(), value.spaceId)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 11) || value.fileType != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 11, serializers[11] as KSerializer<FileKind>, value.fileType)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 12) || value.accessMode != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 12, serializers[12] as KSerializer<AccessMode>, value.accessMode)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 13) || value.password != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 13, String.serializer(), value.password)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 14) || value.passwordHint != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 14, String.serializer(), value.passwordHint)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 15) || value.accessRole != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 15, serializers[15] as KSerializer<AccessRole>, value.accessRole)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 16) || value.inviteRole != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 16, serializers[16] as KSerializer<InviteRole>, value.inviteRole)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 17) || value.teammateRole != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 17, serializers[17] as KSerializer<TeammateRole>, value.teammateRole)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 18) || value.spaceMemberRole != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 18, serializers[18] as KSerializer<SpaceMemberRole>, value.spaceMemberRole)
		}
		if (encoderESE.shouldEncodeElementDefault(encoderDescriptor, 19) || value.teamName != null) {
			encoderESE.encodeNullableSerializableElement(encoderDescriptor, 19, String.serializer(), value.teamName)
		}
    	encoderESE.endStructure(descriptor)
    }

	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
