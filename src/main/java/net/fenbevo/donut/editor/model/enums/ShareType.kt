/*
 * Share formats kept by @Keep through code shrinking; toString returns lowercase names such as
 * "pdf".
 */
package net.fenbevo.donut.editor.model.enums

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class ShareType {
    THUMBNAIL,
    IMAGE,
    PDF,
    MARKDOWN,
    ;

    override fun toString(): String = name.lowercase(Locale.ENGLISH)
}
