package hp

/** Which icons the icons panel shows; [None] while it is closed. */
enum class IconType { None, Marker, Sticker }

/** A toast of the editor: its text and how long it stays, in milliseconds. */
data class ToastSpec(val message: String, val visibleDuration: Long = 2_000L)
