/*
 * Converts RecentFilePayload to and from any kotlinx.serialization format through 26 named
 * elements held at fixed indexes. The descriptor fixes each element's name, position and whether
 * it may be absent. childSerializers, the decode branches, the constructor call and the encode
 * calls all address elements by those same indexes, so they must change together. Decoding gathers
 * values in any input order into locals plus a presence bit mask, then builds the model with one
 * constructor call. Encoding walks indexes 0 to 25 in order, always writes the four plain strings,
 * and writes the rest only when they are non-null or the format asks for defaults.
 */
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
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.AccessMode
import model.AccessRole
import model.FileType
import model.FromSource
import model.InviteRole
import model.QuarantineStatus
import model.RecentFilePayload
import model.RecentFileType
import model.SpaceMemberRole
import model.TeammateRole

/**
 * The opt-in covers the internal GeneratedSerializer and PluginGeneratedSerialDescriptor types.
 * The suppression covers the casts of RecentFilePayload.childSerializers entries to concrete
 * serializer types, which the compiler cannot check.
 */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object RecentFilePayloadSerializer : GeneratedSerializer<RecentFilePayload> {

    /**
     * Built once when the object initialises, with this object passed in as the generated
     * serializer so that element descriptors come from childSerializers. The 26 is the element
     * count and must equal the number of addElement calls. The index order set here is what every
     * other member in this object relies on.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.RecentFilePayload", this, 26).apply {
            // The second argument marks an element optional. Only name, parentFolderId, fenbevoId
            // and fileId are required, with bits 0x1, 0x2, 0x10 and 0x20 (together 0x33) in the
            // read mask. Every other key may be absent from input.
            addElement("name", false)
            addElement("parentFolderId", false)
            addElement("createdTime", true)
            addElement("modifiedTime", true)
            addElement("fenbevoId", false)
            addElement("fileId", false)
            addElement("size", true)
            addElement("type", true)
            addElement("meta", true)
            addElement("teamId", true)
            addElement("spaceId", true)
            addElement("fileType", true)
            addElement("accessMode", true)
            // password and passwordHint are plain optional strings here and get no handling beyond
            // any other nullable string element.
            addElement("password", true)
            addElement("passwordHint", true)
            addElement("accessRole", true)
            addElement("inviteRole", true)
            addElement("teammateRole", true)
            addElement("spaceMemberRole", true)
            addElement("quarantineStatus", true)
            addElement("quarantinedAt", true)
            addElement("quarantineReason", true)
            addElement("teamName", true)
            addElement("from", true)
            // id and updatedTime are the last indexes, 24 and 25, with bits 0x1000000 and
            // 0x2000000. An element added after them would take index 26 and bit 0x4000000, and
            // the count passed above would have to grow to match.
            addElement("id", true)
            addElement("updatedTime", true)
        }

    /**
     * Returns one serializer per index, in descriptor order. The required strings stay
     * non-nullable, while every optional element is wrapped with nullable so that an explicit null
     * is accepted. The non-string types are borrowed from RecentFilePayload.childSerializers at
     * the same index, for example entry 7 for type, so that array's positions must line up with
     * this descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = RecentFilePayload.childSerializers
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer(),
            String.serializer(),
            Long.serializer().nullable,
            (serializers[7] as KSerializer<Any>).nullable,
            (serializers[8] as KSerializer<Any>).nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            (serializers[11] as KSerializer<Any>).nullable,
            (serializers[12] as KSerializer<Any>).nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            (serializers[15] as KSerializer<Any>).nullable,
            (serializers[16] as KSerializer<Any>).nullable,
            (serializers[17] as KSerializer<Any>).nullable,
            (serializers[18] as KSerializer<Any>).nullable,
            (serializers[19] as KSerializer<Any>).nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            (serializers[23] as KSerializer<Any>).nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): RecentFilePayload = decoder.decodeStructure(descriptor) {
        // Fetched once per call and indexed by the same positions that childSerializers uses, for
        // the casts in the branches below.
        val serializers = RecentFilePayload.childSerializers
        // Bit mask of the elements read, handed to the model so it can apply defaults and report missing fields
        var seen = 0
        // Every local starts as null and reaches the constructor together with seen. For a
        // nullable field, null can therefore mean either an absent key or an explicit null, and
        // only the mask tells the two apart.
        var name: String? = null
        var parentFolderId: String? = null
        var createdTime: String? = null
        var modifiedTime: String? = null
        var fenbevoId: String? = null
        var fileId: String? = null
        // size is decoded with Long.serializer() through the nullable path rather than a primitive
        // read, so an explicit null is stored as null instead of failing.
        var size: Long? = null
        var type: RecentFileType? = null
        // meta is a string-to-string map whose serializer comes from childSerializers index 8.
        var meta: Map<String, String>? = null
        var teamId: String? = null
        var spaceId: String? = null
        var fileType: FileType? = null
        var accessMode: AccessMode? = null
        var password: String? = null
        var passwordHint: String? = null
        var accessRole: AccessRole? = null
        // Each of the four role fields uses its own serializer, at childSerializers indexes 15 to
        // 18. They are decoded independently of one another and of accessMode.
        var inviteRole: InviteRole? = null
        var teammateRole: TeammateRole? = null
        var spaceMemberRole: SpaceMemberRole? = null
        // quarantineStatus, quarantinedAt and quarantineReason are three separate optional
        // elements. Decoding does not require them to appear together.
        var quarantineStatus: QuarantineStatus? = null
        var quarantinedAt: String? = null
        var quarantineReason: String? = null
        var teamName: String? = null
        var from: FromSource? = null
        var id: String? = null
        var updatedTime: String? = null

        // A repeated key runs the same branch again. The later value is assigned, and its bit is
        // already set, so seen does not change.
        while (true) {
            when (val i = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    // decodeStringElement returns a non-null String, so the four required fields
                    // are null after the loop only when their keys were absent.
                    name = decodeStringElement(descriptor, i)
                    // Each element sets bit 1 shl index. For example, teamId at index 9 is 0x200,
                    // and input holding only name, fenbevoId and fileId yields 0x31.
                    seen = seen or 0x1
                }
                1 -> {
                    parentFolderId = decodeStringElement(descriptor, i)
                    seen = seen or 0x2
                }
                2 -> {
                    // The current value is passed in as the previous value, so a repeated key
                    // hands the earlier result to the serializer. For a plain String the new read
                    // simply replaces it.
                    createdTime = decodeNullableSerializableElement(descriptor, i, String.serializer(), createdTime)
                    seen = seen or 0x4
                }
                3 -> {
                    modifiedTime = decodeNullableSerializableElement(descriptor, i, String.serializer(), modifiedTime)
                    seen = seen or 0x8
                }
                4 -> {
                    fenbevoId = decodeStringElement(descriptor, i)
                    seen = seen or 0x10
                }
                5 -> {
                    fileId = decodeStringElement(descriptor, i)
                    seen = seen or 0x20
                }
                6 -> {
                    size = decodeNullableSerializableElement(descriptor, i, Long.serializer(), size)
                    seen = seen or 0x40
                }
                7 -> {
                    // The cast assumes that entry 7 of RecentFilePayload.childSerializers produces
                    // a RecentFileType. The branches for indexes 8, 11, 12, 15 to 19 and 23 follow
                    // the same pattern with their own types.
                    type = decodeNullableSerializableElement(descriptor, i, serializers[7] as KSerializer<RecentFileType>, type)
                    seen = seen or 0x80
                }
                8 -> {
                    meta = decodeNullableSerializableElement(descriptor, i, serializers[8] as KSerializer<Map<String, String>>, meta)
                    seen = seen or 0x100
                }
                9 -> {
                    teamId = decodeNullableSerializableElement(descriptor, i, String.serializer(), teamId)
                    seen = seen or 0x200
                }
                10 -> {
                    spaceId = decodeNullableSerializableElement(descriptor, i, String.serializer(), spaceId)
                    seen = seen or 0x400
                }
                11 -> {
                    fileType = decodeNullableSerializableElement(descriptor, i, serializers[11] as KSerializer<FileType>, fileType)
                    seen = seen or 0x800
                }
                12 -> {
                    accessMode = decodeNullableSerializableElement(descriptor, i, serializers[12] as KSerializer<AccessMode>, accessMode)
                    seen = seen or 0x1000
                }
                13 -> {
                    password = decodeNullableSerializableElement(descriptor, i, String.serializer(), password)
                    seen = seen or 0x2000
                }
                14 -> {
                    passwordHint = decodeNullableSerializableElement(descriptor, i, String.serializer(), passwordHint)
                    seen = seen or 0x4000
                }
                15 -> {
                    accessRole = decodeNullableSerializableElement(descriptor, i, serializers[15] as KSerializer<AccessRole>, accessRole)
                    seen = seen or 0x8000
                }
                16 -> {
                    inviteRole = decodeNullableSerializableElement(descriptor, i, serializers[16] as KSerializer<InviteRole>, inviteRole)
                    seen = seen or 0x10000
                }
                17 -> {
                    teammateRole = decodeNullableSerializableElement(descriptor, i, serializers[17] as KSerializer<TeammateRole>, teammateRole)
                    seen = seen or 0x20000
                }
                18 -> {
                    spaceMemberRole = decodeNullableSerializableElement(descriptor, i, serializers[18] as KSerializer<SpaceMemberRole>, spaceMemberRole)
                    seen = seen or 0x40000
                }
                19 -> {
                    quarantineStatus = decodeNullableSerializableElement(descriptor, i, serializers[19] as KSerializer<QuarantineStatus>, quarantineStatus)
                    seen = seen or 0x80000
                }
                20 -> {
                    quarantinedAt = decodeNullableSerializableElement(descriptor, i, String.serializer(), quarantinedAt)
                    seen = seen or 0x100000
                }
                21 -> {
                    quarantineReason = decodeNullableSerializableElement(descriptor, i, String.serializer(), quarantineReason)
                    seen = seen or 0x200000
                }
                22 -> {
                    teamName = decodeNullableSerializableElement(descriptor, i, String.serializer(), teamName)
                    seen = seen or 0x400000
                }
                23 -> {
                    from = decodeNullableSerializableElement(descriptor, i, serializers[23] as KSerializer<FromSource>, from)
                    seen = seen or 0x800000
                }
                24 -> {
                    id = decodeNullableSerializableElement(descriptor, i, String.serializer(), id)
                    seen = seen or 0x1000000
                }
                25 -> {
                    updatedTime = decodeNullableSerializableElement(descriptor, i, String.serializer(), updatedTime)
                    seen = seen or 0x2000000
                }
                else -> throw UnknownFieldException(i)
            }
        }

        // seen comes first, then the 26 values in descriptor index order. For example, input
        // holding the four required keys plus meta arrives here with seen 0x133 (0x33 or 0x100),
        // and every other optional value is null.
        RecentFilePayload(
            seen,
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
            quarantineStatus,
            quarantinedAt,
            quarantineReason,
            teamName,
            from,
            id,
            updatedTime
        )
    }

    /**
     * Elements are written strictly by ascending index, so the output order is fixed no matter
     * what order the input arrived in.
     */
    override fun serialize(encoder: Encoder, value: RecentFilePayload) = encoder.encodeStructure(descriptor) {
        val serializers = RecentFilePayload.childSerializers
        // Indexes 0, 1, 4 and 5 are written unconditionally, because the descriptor marks them
        // required and their values are non-null strings.
        encodeStringElement(descriptor, 0, value.name)
        encodeStringElement(descriptor, 1, value.parentFolderId)
        // shouldEncodeElementDefault lets the format force optional elements out. Otherwise a null
        // createdTime is left out entirely rather than written as null. For example, with defaults
        // off, a payload whose only non-null optional is size produces the four required keys plus
        // size.
        if (shouldEncodeElementDefault(descriptor, 2) || value.createdTime != null) {
            encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.createdTime)
        }
        if (shouldEncodeElementDefault(descriptor, 3) || value.modifiedTime != null) {
            encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.modifiedTime)
        }
        encodeStringElement(descriptor, 4, value.fenbevoId)
        encodeStringElement(descriptor, 5, value.fileId)
        if (shouldEncodeElementDefault(descriptor, 6) || value.size != null) {
            encodeNullableSerializableElement(descriptor, 6, Long.serializer(), value.size)
        }
        if (shouldEncodeElementDefault(descriptor, 7) || value.type != null) {
            // The non-string optionals reuse the cast serializers from the childSerializers array
            // fetched at the start of this call, at the same index as their descriptor element.
            encodeNullableSerializableElement(descriptor, 7, serializers[7] as KSerializer<RecentFileType>, value.type)
        }
        if (shouldEncodeElementDefault(descriptor, 8) || value.meta != null) {
            encodeNullableSerializableElement(descriptor, 8, serializers[8] as KSerializer<Map<String, String>>, value.meta)
        }
        if (shouldEncodeElementDefault(descriptor, 9) || value.teamId != null) {
            encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.teamId)
        }
        if (shouldEncodeElementDefault(descriptor, 10) || value.spaceId != null) {
            encodeNullableSerializableElement(descriptor, 10, String.serializer(), value.spaceId)
        }
        if (shouldEncodeElementDefault(descriptor, 11) || value.fileType != null) {
            encodeNullableSerializableElement(descriptor, 11, serializers[11] as KSerializer<FileType>, value.fileType)
        }
        if (shouldEncodeElementDefault(descriptor, 12) || value.accessMode != null) {
            encodeNullableSerializableElement(descriptor, 12, serializers[12] as KSerializer<AccessMode>, value.accessMode)
        }
        if (shouldEncodeElementDefault(descriptor, 13) || value.password != null) {
            encodeNullableSerializableElement(descriptor, 13, String.serializer(), value.password)
        }
        if (shouldEncodeElementDefault(descriptor, 14) || value.passwordHint != null) {
            encodeNullableSerializableElement(descriptor, 14, String.serializer(), value.passwordHint)
        }
        if (shouldEncodeElementDefault(descriptor, 15) || value.accessRole != null) {
            encodeNullableSerializableElement(descriptor, 15, serializers[15] as KSerializer<AccessRole>, value.accessRole)
        }
        if (shouldEncodeElementDefault(descriptor, 16) || value.inviteRole != null) {
            encodeNullableSerializableElement(descriptor, 16, serializers[16] as KSerializer<InviteRole>, value.inviteRole)
        }
        if (shouldEncodeElementDefault(descriptor, 17) || value.teammateRole != null) {
            encodeNullableSerializableElement(descriptor, 17, serializers[17] as KSerializer<TeammateRole>, value.teammateRole)
        }
        if (shouldEncodeElementDefault(descriptor, 18) || value.spaceMemberRole != null) {
            encodeNullableSerializableElement(descriptor, 18, serializers[18] as KSerializer<SpaceMemberRole>, value.spaceMemberRole)
        }
        if (shouldEncodeElementDefault(descriptor, 19) || value.quarantineStatus != null) {
            encodeNullableSerializableElement(descriptor, 19, serializers[19] as KSerializer<QuarantineStatus>, value.quarantineStatus)
        }
        if (shouldEncodeElementDefault(descriptor, 20) || value.quarantinedAt != null) {
            encodeNullableSerializableElement(descriptor, 20, String.serializer(), value.quarantinedAt)
        }
        if (shouldEncodeElementDefault(descriptor, 21) || value.quarantineReason != null) {
            encodeNullableSerializableElement(descriptor, 21, String.serializer(), value.quarantineReason)
        }
        if (shouldEncodeElementDefault(descriptor, 22) || value.teamName != null) {
            encodeNullableSerializableElement(descriptor, 22, String.serializer(), value.teamName)
        }
        if (shouldEncodeElementDefault(descriptor, 23) || value.from != null) {
            encodeNullableSerializableElement(descriptor, 23, serializers[23] as KSerializer<FromSource>, value.from)
        }
        if (shouldEncodeElementDefault(descriptor, 24) || value.id != null) {
            encodeNullableSerializableElement(descriptor, 24, String.serializer(), value.id)
        }
        // updatedTime is the final element. The surrounding encodeStructure closes the structure
        // after this block returns.
        if (shouldEncodeElementDefault(descriptor, 25) || value.updatedTime != null) {
            encodeNullableSerializableElement(descriptor, 25, String.serializer(), value.updatedTime)
        }
    }
}
