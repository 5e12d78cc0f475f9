package app.quickentry.model

/**
 * One line of the quick-entry outline. Level 0 is the central topic (the first line, which names the
 * map); level 1 are its main topics, level 2 their subtopics, and so on.
 */
class Topic(var text: String, var level: Int) {

    /** Every topic but the central one gets a bullet. */
    val isMarked: Boolean
        get() = level > 0

    /** Text size in sp: the central topic is largest, main topics next, the rest plain. */
    val textSize: Float
        get() = when (level) {
            0 -> 22f
            1 -> 18f
            else -> 16f
        }

    val isBold: Boolean
        get() = level <= 1
}
