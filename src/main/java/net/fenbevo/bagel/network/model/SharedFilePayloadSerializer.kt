/*
 * Converts a SharedFilePayload to and from a twenty-element structure. It has six required strings
 * (name, parentFolderId, createdTime, modifiedTime, fenbevoId, fileId) followed by fourteen
 * optional, nullable elements. Plain String and Long elements use built-in serializers, while
 * type, meta, fileType, accessMode and the four role elements use entries of
 * SharedFilePayload.serializers at their own index. As a result, the descriptor, childSerializers,
 * deserialize and serialize all depend on one index numbering. deserialize fills nullable locals
 * plus a presence mask; serialize writes the required strings unconditionally and each optional
 * element only when non-null or when the format asks for defaults.
 */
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

@OptIn(InternalSerializationApi::class)
public object SharedFilePayloadSerializer : GeneratedSerializer<SharedFilePayload>
		 {
    /**
     * Indices 0–5 are required (false) and 6–19 are optional (true). Reordering or inserting an
     * element would shift every index used by the when branches, the bit positions, the
     * serializers lookups and the constructor arguments.
     */
    override val descriptor: SerialDescriptor = object : PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.SharedFilePayload", SharedFilePayloadSerializer, 20) {
	    init {
	    				addElement("name", false)
				addElement("parentFolderId", false)
				addElement("createdTime", false)
				addElement("modifiedTime", false)
				addElement("fenbevoId", false)
				addElement("fileId", false)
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
     * SharedFilePayload.serializers, and the rest are built here.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
		// Fetched once and indexed by element number, so serializers[n] belongs to element n.
		// Entries at indices not listed in the comment above are not read here.
		val serializers = SharedFilePayload.serializers
		val stringSerializer = String.serializer()
		// Every entry from index 6 on is wrapped as nullable, matching the optional elements that
		// may be null in the input. The six leading string serializers stay non-nullable.
		return arrayOf(
				stringSerializer,stringSerializer,stringSerializer,stringSerializer,stringSerializer,stringSerializer,Long.serializer().nullable,serializers[7].nullable,serializers[8].nullable,stringSerializer.nullable,stringSerializer.nullable,serializers[11].nullable,serializers[12].nullable,stringSerializer.nullable,stringSerializer.nullable,serializers[15].nullable,serializers[16].nullable,serializers[17].nullable,serializers[18].nullable,stringSerializer.nullable
			)
	}

    override fun deserialize(decoder: Decoder): SharedFilePayload {
        val composite = decoder.beginStructure(descriptor)
        	

		val serializers = SharedFilePayload.serializers

		// presence tracker(s)

		var presentBits = 0b0
		// All locals start as null, including those for required elements. A key missing from the
		// input therefore leaves its local null and its bit in presentBits clear.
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

		var reading = true
		// Elements may arrive in any order. Each branch stores its value and sets bit 1 shl n for
		// element n, and an index the descriptor does not define throws UnknownFieldException.
		while(reading){
			when(val elementIndex = composite.decodeElementIndex(descriptor)) {
    			CompositeDecoder.DECODE_DONE -> {
    				reading = false
    			}
				0 -> {
					// Required strings are read with decodeStringElement, which takes no previous
					// value. Optional elements go through decodeNullableSerializableElement so an
					// explicit null is accepted and the earlier value is passed along.
					name = composite.decodeStringElement(descriptor, 0)
					presentBits = presentBits or 1
				}
				1 -> {
					parentFolderId = composite.decodeStringElement(descriptor, 1)
					presentBits = presentBits or 0b10
				}
				2 -> {
					createdTime = composite.decodeStringElement(descriptor, 2)
					presentBits = presentBits or (1 shl 2)
				}
				3 -> {
					modifiedTime = composite.decodeStringElement(descriptor, 3)
					presentBits = presentBits or (1 shl 3)
				}
				4 -> {
					fenbevoId = composite.decodeStringElement(descriptor, 4)
					presentBits = presentBits or (1 shl 4)
				}
				5 -> {
					fileId = composite.decodeStringElement(descriptor, 5)
					presentBits = presentBits or (1 shl 5)
				}
				6 -> {
					size = composite.decodeNullableSerializableElement(descriptor, 6, Long.serializer(), size)
					presentBits = presentBits or (1 shl 6)
				}
				7 -> {
					// The shared serializers are typed KSerializer<*>, hence the cast of each
					// result back to the field's own type.
					type = composite.decodeNullableSerializableElement(descriptor, 7, serializers[7], type) as FileType?
					presentBits = presentBits or (1 shl 7)
				}
				8 -> {
					meta = composite.decodeNullableSerializableElement(descriptor, 8, serializers[8], meta) as Map<String,String>?
					presentBits = presentBits or (1 shl 8)
				}
				9 -> {
					teamId = composite.decodeNullableSerializableElement(descriptor, 9, String.serializer(), teamId)
					presentBits = presentBits or (1 shl 9)
				}
				10 -> {
					spaceId = composite.decodeNullableSerializableElement(descriptor, 10, String.serializer(), spaceId)
					presentBits = presentBits or (1 shl 10)
				}
				11 -> {
					fileType = composite.decodeNullableSerializableElement(descriptor, 11, serializers[11], fileType) as FileKind?
					presentBits = presentBits or (1 shl 11)
				}
				12 -> {
					accessMode = composite.decodeNullableSerializableElement(descriptor, 12, serializers[12], accessMode) as AccessMode?
					presentBits = presentBits or (1 shl 12)
				}
				13 -> {
					password = composite.decodeNullableSerializableElement(descriptor, 13, String.serializer(), password)
					presentBits = presentBits or (1 shl 13)
				}
				14 -> {
					passwordHint = composite.decodeNullableSerializableElement(descriptor, 14, String.serializer(), passwordHint)
					presentBits = presentBits or (1 shl 14)
				}
				15 -> {
					accessRole = composite.decodeNullableSerializableElement(descriptor, 15, serializers[15], accessRole) as AccessRole?
					presentBits = presentBits or (1 shl 15)
				}
				16 -> {
					inviteRole = composite.decodeNullableSerializableElement(descriptor, 16, serializers[16], inviteRole) as InviteRole?
					presentBits = presentBits or (1 shl 16)
				}
				17 -> {
					teammateRole = composite.decodeNullableSerializableElement(descriptor, 17, serializers[17], teammateRole) as TeammateRole?
					presentBits = presentBits or (1 shl 17)
				}
				18 -> {
					spaceMemberRole = composite.decodeNullableSerializableElement(descriptor, 18, serializers[18], spaceMemberRole) as SpaceMemberRole?
					presentBits = presentBits or (1 shl 18)
				}
				19 -> {
					teamName = composite.decodeNullableSerializableElement(descriptor, 19, String.serializer(), teamName)
					presentBits = presentBits or (1 shl 19)
				}
    			else -> throw UnknownFieldException(elementIndex)
			}
		}
		// Called only after the loop has seen DECODE_DONE, so the decoder finishes the object
		// before the constructor runs.
		composite.endStructure(descriptor)

        	// Worked mask: input with the six required keys plus "size" gives 0b1111111 = 127.
        	// With all twenty keys the mask is (1 shl 20) - 1 = 1048575, which fits in an Int.
        	// After the mask, the arguments follow the descriptor's element order.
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
    	val composite = encoder.beginStructure(descriptor)
    	val serializers = SharedFilePayload.serializers

		// Required strings are written every time, in index order, with no default check.
		composite.encodeStringElement(descriptor, 0, value.name)
		composite.encodeStringElement(descriptor, 1, value.parentFolderId)
		composite.encodeStringElement(descriptor, 2, value.createdTime)
		composite.encodeStringElement(descriptor, 3, value.modifiedTime)
		composite.encodeStringElement(descriptor, 4, value.fenbevoId)
		composite.encodeStringElement(descriptor, 5, value.fileId)
		// An optional element is skipped when null unless shouldEncodeElementDefault reports that
		// the format wants defaults. For example, a payload whose only non-null optional field is
		// size writes elements 0–6 and nothing after them.
		if (composite.shouldEncodeElementDefault(descriptor, 6) || value.size != null) {
			composite.encodeNullableSerializableElement(descriptor, 6, Long.serializer(), value.size)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 7) || value.type != null) {
			// An unchecked cast matches the untyped shared serializer to the FileType value. The
			// same pattern repeats for indices 8, 11, 12 and 15–18, each cast to that element's
			// own type.
			composite.encodeNullableSerializableElement(descriptor, 7, serializers[7] as KSerializer<FileType>, value.type)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 8) || value.meta != null) {
			composite.encodeNullableSerializableElement(descriptor, 8, serializers[8] as KSerializer<Map<String,String>>, value.meta)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 9) || value.teamId != null) {
			composite.encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.teamId)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 10) || value.spaceId != null) {
			composite.encodeNullableSerializableElement(descriptor, 10, String.serializer(), value.spaceId)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 11) || value.fileType != null) {
			composite.encodeNullableSerializableElement(descriptor, 11, serializers[11] as KSerializer<FileKind>, value.fileType)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 12) || value.accessMode != null) {
			composite.encodeNullableSerializableElement(descriptor, 12, serializers[12] as KSerializer<AccessMode>, value.accessMode)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 13) || value.password != null) {
			composite.encodeNullableSerializableElement(descriptor, 13, String.serializer(), value.password)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 14) || value.passwordHint != null) {
			composite.encodeNullableSerializableElement(descriptor, 14, String.serializer(), value.passwordHint)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 15) || value.accessRole != null) {
			composite.encodeNullableSerializableElement(descriptor, 15, serializers[15] as KSerializer<AccessRole>, value.accessRole)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 16) || value.inviteRole != null) {
			composite.encodeNullableSerializableElement(descriptor, 16, serializers[16] as KSerializer<InviteRole>, value.inviteRole)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 17) || value.teammateRole != null) {
			composite.encodeNullableSerializableElement(descriptor, 17, serializers[17] as KSerializer<TeammateRole>, value.teammateRole)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 18) || value.spaceMemberRole != null) {
			composite.encodeNullableSerializableElement(descriptor, 18, serializers[18] as KSerializer<SpaceMemberRole>, value.spaceMemberRole)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 19) || value.teamName != null) {
			composite.encodeNullableSerializableElement(descriptor, 19, String.serializer(), value.teamName)
		}
    	// Closes the structure after the last optional check, whether or not any optional element
    	// was written.
    	composite.endStructure(descriptor)
    }

	/**
	 * Empty because the serialized type takes no type parameters.
	 */
	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
