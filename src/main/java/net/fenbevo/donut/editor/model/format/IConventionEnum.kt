/*
 * Contract for enums carrying a JSON-facing string and two string resource ids, plus helpers
 * converting between naming styles.
 */
package net.fenbevo.donut.editor.model.format

import androidx.annotation.StringRes

import net.fenbevo.donut.editor.model.enums.HasJsValue

interface IConventionEnum<T : Enum<*>> : InternalConvention, HasJsValue {
    /**
     * Derived from the constant name, e.g. LINE_DASH becomes "line-dash"; an override returning
     * null lets the adapters map JSON null to that constant.
     */
    override val jsValue: String? get() = name.lowercase().replace('_', '-')

    @get:StringRes
    val titleResourceId: Int

    @get:StringRes
    val itemTextResourceId: Int


    companion object {

        /**
         * Inserts separator before every uppercase char except a leading one and keeps case, e.g.
         * "fontSize" with "-" gives "font-Size".
         */
        fun String.separateCamelCase(separator: String): String {
            val sb = StringBuilder()
            for (char in this) {
                if (char.isUpperCase() && sb.isNotEmpty()) sb.append(separator)
                sb.append(char)
            }
            return sb.toString()
        }

        /**
         * Drops underscores, keeps each following char as-is and lowercases the rest, e.g.
         * "FONT_SIZE" gives "fontSize" but "font_size" gives "fontsize".
         */
        fun String.underscoreUppercaseToLowercaseCamelCase(): String {
            val sb = StringBuilder()
            var upNext = false
            for (char in this) {
                if (char != '_') {
                    if (upNext) {
                        sb.append(char)
                        upNext = false
                    } else {
                        sb.append(char.toString().lowercase())
                    }
                } else {
                    upNext = true
                }
            }
            // A one-char result is left alone, so "_A" gives "A" while "_AB" gives "ab".
            if (sb.length > 1) {
                sb.setCharAt(0, sb[0].lowercaseChar())
            }
            return sb.toString()
        }
    }
}
