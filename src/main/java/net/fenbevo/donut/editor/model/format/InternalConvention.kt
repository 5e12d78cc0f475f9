/*
 * Requires a name property, which Kotlin enums supply through their built-in name.
 */
package net.fenbevo.donut.editor.model.format

interface InternalConvention {
    val name: String
}
