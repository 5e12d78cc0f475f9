/*
 * Declares the cloud drive's paged folder listing and its file report for kotlinx.serialization. A
 * request asks for at most limit items of one kind in a folder, sorted by sortBy and order, and
 * passes lastKey for the pages after the first; the response carries the items and the lastKey to
 * send next. Each data class names its own serializer. Its secondary constructor takes a bit set
 * of the fields read and rejects absent required ones through requireFields, and kSerializers
 * holds one serializer per field, in declaration order.
 */
package model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import net.fenbevo.bagel.network.model.`ListDriveWithPaginationItem$$serializer`
import net.fenbevo.bagel.network.model.`ListDriveWithPaginationRequest$$serializer`
import net.fenbevo.bagel.network.model.`ListDriveWithPaginationResponse$$serializer`

@Serializable
enum class DriveItemType { File, Folder }

/** Which items a listing asks for. */
@Serializable
enum class RequestItemType { All, File, Folder }

@Serializable
enum class SortOrder { Asc, Desc }

@Serializable
enum class SortField { Name, ModifiedTime, CreatedTime }

/** A shared file that was reported and taken out of reach until it is reviewed. */
@Serializable
enum class QuarantineStatus { None, Quarantined }

/** One page of a folder's listing: at most [limit] items after [lastKey]. */
@Serializable(with = `ListDriveWithPaginationRequest$$serializer`::class)
data class ListDriveWithPaginationRequest(
    val folderId: String,
    val type: RequestItemType,
    val limit: Int,
    val order: SortOrder,
    val sortBy: SortField,
    val lastKey: String? = null,
    val itemIdToFind: String? = null,
) {
    /**
     * Bits follow field order, from folderId at bit 0 to itemIdToFind at bit 6, and 0x1f requires
     * the first five. The check runs inside also, before any !!, so seen = 0x0f (sortBy absent)
     * gives 0x0f and 0x1f = 0x0f and raises the missing-field error rather than a
     * NullPointerException.
     */
    constructor(
        seen: Int, folderId: String?, type: RequestItemType?, limit: Int, order: SortOrder?, sortBy: SortField?,
        lastKey: String?, itemIdToFind: String?,
    ) : this(
        folderId.also { requireFields(seen, 0x1f, `ListDriveWithPaginationRequest$$serializer`.descriptor) }!!,
        type!!, limit, order!!, sortBy!!, lastKey, itemIdToFind,
    )

    companion object {
        // Enum slots take their enum serializers; each null slot becomes String.serializer().
        val kSerializers: Array<KSerializer<*>> = arrayOf(
            null, RequestItemType.serializer(), null, SortOrder.serializer(), SortField.serializer(), null, null,
        ).map { it ?: String.serializer() }.toTypedArray()
    }
}

@Serializable(with = `ListDriveWithPaginationResponse$$serializer`::class)
data class ListDriveWithPaginationResponse(
    val items: List<ListDriveWithPaginationItem>,
    val lastKey: String? = null,
) {
    /**
     * The parameters come lastKey before items, unlike the fields. 0x1 requires only items (bit
     * 0), so seen = 0x2, a page with lastKey alone, is rejected.
     */
    constructor(seen: Int, lastKey: String?, items: List<ListDriveWithPaginationItem>?) : this(
        items.also { requireFields(seen, 0x1, `ListDriveWithPaginationResponse$$serializer`.descriptor) }!!, lastKey,
    )

    companion object {
        val kSerializers: Array<KSerializer<*>> = arrayOf(
            ListSerializer(`ListDriveWithPaginationItem$$serializer`), String.serializer(),
        )
    }
}

/** A file or folder of a listing; a folder has a [folderId], a file a [fileId]. */
@Serializable(with = `ListDriveWithPaginationItem$$serializer`::class)
data class ListDriveWithPaginationItem(
    val name: String,
    val parentFolderId: String,
    val createdTime: String?,
    val modifiedTime: String?,
    val fenbevoId: String,
    val folderId: String? = null,
    val size: Long? = null,
    val fileId: String? = null,
    val type: DriveItemType? = null,
    val meta: Map<String, String>? = null,
    val teamId: String? = null,
    val spaceId: String? = null,
    val childCount: Int? = null,
    val quarantineStatus: QuarantineStatus? = null,
) {
    /**
     * 0x1f requires name, parentFolderId, createdTime, modifiedTime and fenbevoId to have been
     * read. createdTime and modifiedTime may still be null, while !! forces the other three to be
     * non-null.
     */
    constructor(
        seen: Int, name: String?, parentFolderId: String?, createdTime: String?, modifiedTime: String?,
        fenbevoId: String?, folderId: String?, size: Long?, fileId: String?, type: DriveItemType?,
        meta: Map<String, String>?, teamId: String?, spaceId: String?, childCount: Int?, quarantineStatus: QuarantineStatus?,
    ) : this(
        name.also { requireFields(seen, 0x1f, `ListDriveWithPaginationItem$$serializer`.descriptor) }!!,
        parentFolderId!!, createdTime, modifiedTime, fenbevoId!!, folderId, size, fileId, type, meta, teamId, spaceId,
        childCount, quarantineStatus,
    )

    companion object {
        // Fourteen slots, one per field: slot 8 is type, 9 is meta and 13 is quarantineStatus, and
        // every other slot gets String.serializer().
        val kSerializers: Array<KSerializer<*>> = Array(14) {
            when (it) {
                8 -> DriveItemType.serializer()
                9 -> MapSerializer(String.serializer(), String.serializer())
                13 -> QuarantineStatus.serializer()
                else -> String.serializer()
            }
        }
    }
}

/** A report of a shared file, with its reasons. */
@Serializable(with = net.fenbevo.bagel.network.model.ReportFileRequestSerializer::class)
data class ReportFileRequest(val fileId: String, val reasons: List<String>, val explanation: String) {
    companion object {
        /**
         * Serializers for fileId, reasons and explanation, in that order.
         */
        val childSerializers: Array<KSerializer<*>> =
            arrayOf(String.serializer(), ListSerializer(String.serializer()), String.serializer())
    }
}
