package slide

/** What a presentation page asks the app: the document's files and the slides' settings. */
interface GuestSlideActions {
    fun resources(): String
    fun manifest(): String
    fun metadata(): String
    fun content(): String
    fun isShowWatermark(): String
    fun isShowAnimation(): String
    fun getSlideAspectRatio(): String
    fun getSlideAppearance(): String
    fun currentSheet(): Int
    fun resourceBase64(name: String): String
    fun resourcePath(name: String): String
}
