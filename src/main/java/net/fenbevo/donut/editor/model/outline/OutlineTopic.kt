/*
 * Wraps one topic's JSON object as a node in an outline tree, reading its id, title, fold state,
 * image and markers. Level comes from the parent chain at construction, and it drives display
 * values such as font size, bold titles and the indicator. Two flags combine to hide a topic. It
 * is hidden when it sits under a folded ancestor, or when it falls inside a subtree that is
 * collapsed at the shared maxLevel.
 */
package net.fenbevo.donut.editor.model.outline

import android.util.Size
import com.google.gson.JsonObject
import java.util.UUID

/**
 * The parent must be fully constructed first, since level reads parent.level during
 * initialization. Children are attached later through addChild.
 */
data class OutlineTopic(val parent: OutlineTopic?, val raw: JsonObject) {
    private val _children = mutableListOf<OutlineTopic>()
    val children: List<OutlineTopic> get() = _children
    fun addChild(topic: OutlineTopic) {
        _children.add(topic)
    }

    companion object {
        /**
         * Returns a JSON string holding a random UUID id and the given title, which are the fields
         * read by id and title.
         */
        fun newTopicDataWith(title: String = ""): String {
            return JsonObject().let {
                it.addProperty("id", UUID.randomUUID().toString())
                it.addProperty("title", title)
                it.toString()
            }
        }

        private const val DEFAULT_MAX_LEVEL = 8

        /**
         * Values below 8 are dropped, so the maximum level never falls under the default.
         */
        var maxLevel = DEFAULT_MAX_LEVEL
            set(value) {
                if (value >= DEFAULT_MAX_LEVEL) {
                    field = value
                }
            }
    }

    /**
     * raw must carry an id; if it is missing, construction fails here.
     */
    val id = raw.get("id").asString
    val hasChildren get() = children.isNotEmpty()
    var title = raw.get("title")?.asString ?: ""
    val level: Int = if (parent != null) (parent.level + 1) else 0
    val indicatorVisible get() = level != 0
    /**
     * Matches branch against "folded" case-insensitively. A missing branch yields false.
     */
    val isFolded = raw.get("branch")?.asString.equals("folded", true)
    /**
     * True when any ancestor is folded. A topic's own fold hides only its descendants, not the
     * topic itself.
     */
    val foldedHidden: Boolean
        get() {
            return ((parent != null) && (parent.foldedHidden || parent.isFolded))
        }
    // The first child of a parent at the maximum level stands for its collapsed siblings
    val compressed
        get() = (level == maxLevel && this == parent?.children?.firstOrNull())
    val imageSrc = raw.getAsJsonObject("image")?.get("src")?.asString
    /**
     * A missing width or height counts as 0.
     */
    val imageSize
        get() = Size(
            raw.getAsJsonObject("image")?.get("width")?.asInt ?: 0,
            raw.getAsJsonObject("image")?.get("height")?.asInt ?: 0
        )
    val titleFontSize: Float
        get() {
            return when (level) {
                0 -> 24f
                1 -> 17f
                else -> 16f
            }
        }
    val titleBold get() = level < 2
    /**
     * Each marker entry must have a markerId. A missing markers array gives an empty list.
     */
    val markerIds = raw.getAsJsonArray("markers")
        ?.map { it.asJsonObject.get("markerId").asString } ?: emptyList()
    /**
     * With maxLevel 8, the first level-8 child stays visible. Its later siblings are hidden
     * through the first rule, and all of its descendants are hidden because an ancestor is
     * compressed.
     */
    private val compressedHidden: Boolean
        get() {
            return ((parent != null) && ((parent.children.firstOrNull()?.compressed == true && !this.compressed) || parent.compressedHidden || parent.compressed))
        }
    val isHidden get() = foldedHidden || compressedHidden
    /**
     * Each read builds a fresh OutlineSheetModel from the parent's JSON, so its topics are new
     * objects rooted at the parent.
     */
    val parentSheetModel get() = parent?.let { OutlineSheetModel.from(it.raw) }

    /**
     * Parents are compared with this same equals, so equality walks the whole ancestor chain.
     * Hashing only the id stays consistent, because equal topics always share an id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as OutlineTopic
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

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
