/*
 * A named list of templates, whose name also serves as the title that TitledItemGroup requires.
 */
package net.fenbevo.donut.template

import androidx.annotation.Keep
import java.io.Serializable
import groups.TitledItemGroup

@Keep
data class TemplateGroup(val name: String, override val items: List<Template>) : TitledItemGroup<Template>, Serializable {
    override val title: String
        get() = name
}
