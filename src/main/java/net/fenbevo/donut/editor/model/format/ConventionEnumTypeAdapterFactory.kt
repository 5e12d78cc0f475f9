/*
 * Gson factory that reads and writes enums implementing IConventionEnum as their jsValue strings,
 * building a string-to-constant map per enum type and passing it to EnumValuesAdapter.
 */
package net.fenbevo.donut.editor.model.format

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

class ConventionEnumTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType as Class<T>
        // Returning null makes Gson consult its other factories, so non-enum and
        // non-IConventionEnum types fall through.
        if (!rawType.isEnum) return null
        if (!IConventionEnum::class.java.isAssignableFrom(rawType)) return null
        val valuesMap = mutableMapOf<String?, T>()
        for (v in rawType.enumConstants!!) {
            v as IConventionEnum<*>
            // Constants sharing a jsValue overwrite each other, so reading that string yields the
            // last one.
            valuesMap[v.jsValue] = v
        }
        return EnumValuesAdapter(valuesMap) { (it as IConventionEnum<*>).jsValue }
    }
}
