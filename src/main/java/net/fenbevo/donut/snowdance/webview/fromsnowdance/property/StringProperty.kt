/*
 * Declares a string-valued property that also lists its possible values.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance.property

interface StringProperty : Property<String> {
    val possibleValues: List<String>
}
