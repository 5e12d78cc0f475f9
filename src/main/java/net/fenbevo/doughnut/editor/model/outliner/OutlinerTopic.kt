/*
 * Wraps a Gson JSON object as one node of an outline tree, reading id, title, fold state, image
 * and markers once when constructed. Parents come through the constructor and children are
 * appended with addChild, so trees are built top-down. Display values such as indicator icon, font
 * size and visibility are recomputed on each read from the level and the parent chain.
 */
package net.fenbevo.doughnut.editor.model.outliner

import android.util.Size
import com.google.gson.JsonObject
import java.util.UUID
import net.fenbevo.doughnut.R

data class OutlinerTopic(
    val parent: OutlinerTopic?,
    var level: Int,
    val rawJSON: JsonObject,
    val foldedHidden: Boolean
) {
    private val _children: MutableList<OutlinerTopic> = mutableListOf()

    /**
     * Throws when rawJSON lacks an id; a missing title falls back to the empty string.
     */
    val id: String = rawJSON["id"].asString
    var title = rawJSON["title"]?.asString ?: ""
    val children: List<OutlinerTopic> get() = _children

    /**
     * With maxLevel 8, only a level-8 topic that is its parent's last child is compressed.
     */
    val compressed: Boolean get() = level == maxLevel && this == parent?.children?.lastOrNull()
    val isFolded = isFold(rawJSON)
    val hasChildren get() = _children.isNotEmpty()
    val imageSrc: String = getImageSrc(rawJSON)
    val imageSize: Size = getImageSize(rawJSON)
    val markerIds: List<String> = getMarkerIds(rawJSON)

    val indicatorDrawableRes
        get() = when {
            hasChildren -> when {
                isFolded -> R.drawable.outliner_fold
                else -> R.drawable.outliner_unfold
            }
            else -> R.drawable.outliner_leaf_node
        }

    /**
     * && binds before ||, so a topic is hidden when a sibling is the compressed last child, or
     * when its parent is compressed or itself compressedHidden, which hides the whole subtree
     * below.
     */
    private val compressedHidden: Boolean
        get() = parent
            ?.children
            ?.lastOrNull()
            ?.compressed == true && !compressed || parent?.compressedHidden == true ||
            parent?.compressed == true

    val indicatorVisible get() = level != 0

    val parentSheetModel
        get() = parent?.rawJSON?.let { OutlineSheetModel.from(it) }

    fun addChild(topic: OutlinerTopic) {
        _children.add(topic)
    }

    val isHidden
        get() = foldedHidden || compressedHidden

    val titleBold
        get() = level < 2

    val titleFontSize
        get() = when (level) {
            0 -> 24f
            1 -> 17f
            else -> 16f
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OutlinerTopic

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

    /**
     * Uses only id, which stays consistent with equals because equal topics share an id.
     */
    override fun hashCode() = id.hashCode()

    companion object {
        private const val DEFAULT_MAX_LEVEL = 8
        // Shared by every topic; values below 8 are ignored, so it never drops under 8.
        var maxLevel = DEFAULT_MAX_LEVEL
        set(value) {
            // don't allow change to smaller value
            if (value >= DEFAULT_MAX_LEVEL) field = value
        }

        fun newTopicDataWith(title: String = ""): String {
            return JsonObject().also {
                it.addProperty("id", UUID.randomUUID().toString())
                it.addProperty("title", title)
            }.toString()
        }

    }

}
