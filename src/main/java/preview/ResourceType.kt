package preview

import java.util.Locale

/** How the preview shows a resource, told by its file extension. */
enum class ResourceType {
    Image,
    Text,
    Fenbevo,
    NotSupported;

    companion object {
        fun of(res: String): ResourceType = when (res.substringAfterLast('.', "").lowercase(Locale.ENGLISH)) {
            "png", "jpg", "jpeg", "gif", "webp", "bmp" -> Image
            "txt", "md", "json", "csv" -> Text
            "fenbevo" -> Fenbevo
            else -> NotSupported
        }
    }
}
