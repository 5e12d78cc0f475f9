package preference

/** The snowdance editor's settings. */
object PreferenceKeys {
    val FAVORITE_CLASSIC_COLORS = PreferenceKey<Set<String>>("favorite_classic_colors", emptySet())
    val FAVORITE_SMART_COLOR = PreferenceKey<Set<String>>("favorite_smart_color", emptySet())
    val FAVORITE_SKELETON = PreferenceKey<Set<String>>("favorite_skeleton", emptySet())

    /** The colours last picked, comma-joined, newest first. */
    val LAST_USED_COLORS = PreferenceKey("last_used_colors", "")

    /** The pitch's slides: their appearance and aspect ratio, and whether they animate and show the watermark. */
    val APPEARANCE_ID = PreferenceKey.SlideAppearance
    val ASPECT_RATIO = PreferenceKey.SlideAspectRatio
    val SHOW_ANIMATION = PreferenceKey("slide_show_animation", true)
    val SHOW_WATERMARK = PreferenceKey("slide_show_watermark", true)
}
