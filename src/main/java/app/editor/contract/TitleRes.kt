package app.editor.contract

import net.fenbevo.donut.R

/**
 * Titles of the format panels (string resources) of the app (net.fenbevo.donut.R.string), under the names the code uses.
 */
object TitleRes {
    const val BACKGROUND = R.string.BACKGROUND
    const val RELATIONSHIP = R.string.RELATIONSHIP
    const val SUMMARY = R.string.SUMMARY
    const val TEXT = R.string.TEXT
    const val TOPIC = R.string.TOPIC
    const val boundary = R.string.boundary
    const val branch = R.string.branch
    const val callout = R.string.callout
}
