package wo

/** A slide appearance of the pitch, by the id the presentation page uses. */
@JvmInline
value class AppearanceId(val value: String) {
    companion object {
        val DEFAULT = AppearanceId("default")
    }
}

/** The slides' aspect ratio, by the value the presentation page uses. */
enum class AspectRatio(val value: String) {
    AR_16_9("16:9"),
    AR_4_3("4:3"),
}
