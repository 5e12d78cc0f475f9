package net.fenbevo.donut.snowdance.webview.fromsnowdance.property

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** A format property of the selection. */
interface Property<T> {
    val value: T
    val mutable: Boolean
}

/** A property the page reports: key names it when it is changed (ChangeStringProperty...). */
open class JsProperty<T>(val key: String, override val value: T, override val mutable: Boolean) : Property<T>

/** A string property with the values the page offers for it. */
class JsStringProperty(key: String, value: String, mutable: Boolean, override val possibleValues: List<String>) :
    JsProperty<String>(key, value, mutable), StringProperty

/**
 * Reads a property of the page ({key, value, mutable, possibleValues}) as the kind its value has:
 * a string (with its possible values), a number, a boolean, or else the value's JSON.
 */
class PropertyDeserializer : JsonDeserializer<JsProperty<*>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): JsProperty<*> {
        val o = json.asJsonObject
        val key = o.get("key")?.asString ?: ""
        val mutable = o.get("mutable")?.asBoolean ?: true
        val value = o.get("value")
        return when {
            value == null || value.isJsonNull -> JsProperty<String?>(key, null, mutable)
            value.isJsonPrimitive && value.asJsonPrimitive.isString -> JsStringProperty(
                key, value.asString, mutable, o.getAsJsonArray("possibleValues")?.map { it.asString }.orEmpty(),
            )
            value.isJsonPrimitive && value.asJsonPrimitive.isNumber -> JsProperty(key, value.asNumber, mutable)
            value.isJsonPrimitive && value.asJsonPrimitive.isBoolean -> JsProperty(key, value.asBoolean, mutable)
            else -> JsProperty(key, Gson().toJson(value), mutable)
        }
    }
}
