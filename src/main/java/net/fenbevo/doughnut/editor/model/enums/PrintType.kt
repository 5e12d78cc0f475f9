/*
 * Names three print outputs, each shown by toString in lowercase, e.g. "pdf".
 */
package net.fenbevo.doughnut.editor.model.enums

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class PrintType {
    THUMBNAIL,
    IMAGE,
    PDF;

    override fun toString(): String {
        return super.toString().lowercase(Locale.ENGLISH)
    }
}
