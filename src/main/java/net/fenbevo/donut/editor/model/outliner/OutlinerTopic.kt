/*
 * Wraps one topic JSON as an outline node, reading its id, title, fold flag, image and markers
 * once at construction and holding its children in a list filled by addChild. Visibility combines
 * the fold flag inherited from ancestors with compression: at the shared maxLevel only the first
 * child of a parent stays shown, and its siblings and everything beneath are hidden. Display
 * values such as the icon, boldness and font size follow from level and children.
 */
package net.fenbevo.donut.editor.model.outliner

import android.util.Size
import com.google.gson.JsonObject
import net.fenbevo.donut.R
import java.util.UUID

/**
 * A base Topic wrapper class for outliner
 */
data class OutlinerTopic(

    /**
     * The parent topic of current topic.
     *
     * A `null` parent means this is a root topic.
     */
    val parent: OutlinerTopic?,

    /**
     * The level of current topic.
     */
    var level: Int,

    /**
     * The raw JSON data of the topic.
     */
    val rawJSON: JsonObject,

    /**
     * Whether the topic is hidden because an ancestor is folded.
     */
    val foldedHidden: Boolean
) {
    private val _children = mutableListOf<OutlinerTopic>()
    val children: List<OutlinerTopic>
        get() = _children

    /**
     * A JSON without "id" fails here, while the title is optional and defaults to empty.
     */
    val id: String = rawJSON.get("id").asString

    var title = rawJSON.get("title")?.asString.orEmpty()

    val isFolded = rawJSON.isFold()

    val imageSrc = rawJSON.getImageSrc()

    val imageSize = rawJSON.getImageSize()

    val markerIds = rawJSON.getMarkerIds()

    fun addChild(topic: OutlinerTopic) {
        _children += topic
    }

    val hasChildren
        get() = _children.isNotEmpty()

    val indicatorDrawableRes
        get(): Int {
            return when {
                hasChildren && isFolded -> R.drawable.ic_folder_closed
                hasChildren && !isFolded -> R.drawable.ic_folder_opened
                else -> R.drawable.ic_topic
            }
        }

    val indicatorVisible
        get() = level != 0

    val titleBold
        get() = level < 2

    val titleFontSize
        get() = when (level) {
            0 -> 24.0f
            1 -> 17.0f
            else -> 16.0f
        }

    private val compressedHidden: Boolean
        get() {
            // A topic is hidden when a compressed first sibling stands in for it, or when its
            // parent is compressed or hidden by compression.
            val firstChildCompressed = parent?.children
                ?.firstOrNull()?.compressed == true
            val uncompressed = !compressed
            val conditionOne = firstChildCompressed && uncompressed
            val conditionTwo = parent?.compressedHidden == true
            val conditionThree = parent?.compressed == true
            return conditionOne || conditionTwo || conditionThree
        }

    val compressed
        get(): Boolean {
            // Roots are never compressed, because a null parent has no first child.
            val isOverLevel = level == maxLevel
            val isFirstChild = this == parent?.children?.firstOrNull()
            return isOverLevel && isFirstChild
        }

    val parentSheetModel
        get() = parent?.let {
            // Builds a fresh model on every access, with the parent as its level-0 topic; this is
            // null for roots.
            OutlineSheetModel.from(it.rawJSON)
        }

    val isHidden: Boolean
        get() = foldedHidden || compressedHidden

    override fun equals(
        other: Any?
    ): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OutlinerTopic

        // Equality also walks the parent chain, while hashCode uses the id alone, which stays
        // consistent because equal topics share an id.
        if (id != other.id) return false
        if (parent != other.parent) return false
        if (hasChildren != other.hasChildren) return false
        if (title != other.title) return false
        if (imageSrc != other.imageSrc) return false
        if (imageSize != other.imageSize) return false
        if (markerIds != other.markerIds) return false
        if (level != other.level) return false
        if (isFolded != other.isFolded) return false
        if (foldedHidden != other.foldedHidden) return false
        if (compressed != other.compressed) return false
        return compressedHidden == other.compressedHidden
    }

    override fun hashCode() = id.hashCode()

    companion object {
        private const val DEFAULT_MAX_LEVEL = 8
        // This value is shared by all topics, and values below 8 are ignored, so the level can
        // only be raised.
        var maxLevel = DEFAULT_MAX_LEVEL
            set(value) {
                if (value >= DEFAULT_MAX_LEVEL) {
                    field = value
                }
            }

        // Produces serialized JSON with a random UUID id, which is enough for the constructor to
        // read.
        fun newTopicDataWith(title: String = ""): String = JsonObject().also {
            it.addProperty("id", UUID.randomUUID().toString())
            it.addProperty("title", title)
        }.toString()
    }
}
