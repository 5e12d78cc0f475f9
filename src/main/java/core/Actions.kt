package core

/** An editor action, by the name the page uses when it enables or disables it. */
interface Action {
    val name: String
}

/** The format panel's actions, by the names the page sends in its list of disabled actions. */
enum class FormatAction : Action {
    FONT,
    FONT_SIZE,
    FONT_COLOR,
    FILL_COLOR,
    SHAPE,
    BORDER,
    BRANCH,
}
