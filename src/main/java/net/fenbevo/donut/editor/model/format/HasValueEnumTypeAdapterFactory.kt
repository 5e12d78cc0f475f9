/*
 * Gson factory for any enum implementing HasJsValue, mapping constants to and from their jsValue
 * through EnumValuesAdapter. Since IConventionEnum extends HasJsValue, both factories accept those
 * enums, and Gson uses whichever factory was registered first.
 */
package net.fenbevo.donut.editor.model.format

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

import java.util.HashMap

import net.fenbevo.donut.editor.model.enums.HasJsValue

class HasValueEnumTypeAdapterFactory : TypeAdapterFactory {
    /**
     * The cast throws for values not implementing HasJsValue; create only reaches here with such
     * enums.
     */
    private fun toJsValue(value: Any?) = (value as HasJsValue).jsValue

    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType as Class<T>
        if (!rawType.isEnum) return null
        if (!HasJsValue::class.java.isAssignableFrom(rawType)) return null
        val valuesMap = HashMap<String?, T>()
        for (constant in rawType.enumConstants!!) {
            // Later constants overwrite earlier ones sharing a jsValue, including a shared null.
            valuesMap[toJsValue(constant)] = constant
        }
        return EnumValuesAdapter(valuesMap, ::toJsValue)
    }
}
