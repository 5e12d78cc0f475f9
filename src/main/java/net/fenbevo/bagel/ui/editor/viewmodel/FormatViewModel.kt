/*
 * Tracks the format panel's properties by key and which format actions are disabled, both as
 * Compose state. updateProperty inserts, replaces or removes entries, and properties exposes the
 * same map through SnapshotPropertyMap.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import core.Action
import core.FormatAction
import format.formatActions
import net.fenbevo.donut.snowdance.webview.fromsnowdance.property.JsProperty
import net.fenbevo.donut.snowdance.webview.fromsnowdance.property.StringProperty
import property.OptionProperty
import property.Property
import property.PropertyMap
import property.RemovedProperty
import property.SnapshotPropertyMap

class FormatViewModel : ScreenModel {
    private val _properties = mutableStateMapOf<String, Property>()
    val properties: PropertyMap = SnapshotPropertyMap(_properties)

    private var disabledActionNames by mutableStateOf(setOf<FormatAction>())

    fun isEnabled(action: Action): Boolean {
        return !disabledActionNames.contains(action)
    }

    /**
     * Only formatActions entries are checked: a listed name disables that entry, any other is
     * enabled, with one state write per entry; names outside formatActions are ignored.
     */
    fun updateDisabledActions(actions: Array<String>) {
        formatActions.forEach {
            disabledActionNames = when {
                actions.contains(it.name) -> disabledActionNames.plus(it)
                else -> disabledActionNames.minus(it)
            }
        }
    }

    /**
     * A RemovedProperty deletes the entry under its targetKey; any other property replaces the one
     * with the same key.
     */
    fun updateProperty(property: Property) {
        when (property) {
            is RemovedProperty -> _properties.remove(property.targetKey)
            else -> _properties.put(property.key, property)
        }
    }

    /** A property as the snowdance page reports it: its value, with the values it offers. */
    fun updateProperty(property: JsProperty<*>) =
        updateProperty(OptionProperty(property.key, property.value, (property as? StringProperty)?.possibleValues.orEmpty()))

    override fun onDispose() {

    }
}
