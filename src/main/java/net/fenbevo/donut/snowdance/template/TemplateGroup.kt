/*
 * Serializable titled list of templates, fulfilling the Group contract through its two overridden
 * properties.
 */
package net.fenbevo.donut.snowdance.template

import androidx.annotation.Keep

import java.io.Serializable

import net.fenbevo.donut.snowdance.model.Group

@Keep
data class TemplateGroup(override val title: String, override val items: List<Template>) : Group<Template>, Serializable
