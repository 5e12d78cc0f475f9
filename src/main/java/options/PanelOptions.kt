package options

/** The number rows of the number panel, each with the largest value it takes. */
enum class NumberPanelOption(val max: Int) {
    FONT_SIZE(999),
}

/** The numbering the topic number panel shows as checked: the page's format name, or null when mixed. */
data class TopicNumberOption(val value: String?)
