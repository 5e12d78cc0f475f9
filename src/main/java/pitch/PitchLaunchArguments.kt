package pitch

import kotlinx.serialization.Serializable
import model.requireFields
import net.fenbevo.bagel.ui.editor.pitch.model.`PitchLaunchArguments$$serializer`

/**
 * What a presentation shows: the folder that holds the map's unpacked content (content.json,
 * manifest.json, metadata.json, resources/), the sheet, and the topic to start at. With
 * [enforceSubscripting] the free presentation stops after a few topics.
 */
@Serializable(with = `PitchLaunchArguments$$serializer`::class)
data class PitchLaunchArguments(
    val documentContentCacheFolder: String,
    val sheetId: String,
    val topicId: String? = null,
    val enforceSubscripting: Boolean = false,
) {
    constructor(seen: Int, documentContentCacheFolder: String?, sheetId: String?, topicId: String?, enforceSubscripting: Boolean) : this(
        documentContentCacheFolder.also { requireFields(seen, 0x3, `PitchLaunchArguments$$serializer`.descriptor) }!!,
        sheetId!!, topicId, enforceSubscripting,
    )
}
