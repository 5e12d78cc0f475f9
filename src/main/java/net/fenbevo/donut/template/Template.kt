/*
 * A single template: its name, the resource that is mapped to an asset path, and its preview.
 */
package net.fenbevo.donut.template

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Template(val name: String, val resource: String, val preview: String) : Serializable
