/*
 * Lets Gson read and write fields typed as Property or any of its subtypes, except JsProperty
 * itself. Reading parses the element and passes it to PropertyDeserializer with the field's
 * declared type. Writing serialises the value as JsProperty.
 */
package adapter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type
import net.fenbevo.donut.snowdance.webview.fromsnowdance.property.JsProperty
import net.fenbevo.donut.snowdance.webview.fromsnowdance.property.Property
import net.fenbevo.donut.snowdance.webview.fromsnowdance.property.PropertyDeserializer

/** Lets fields typed as any property kind (Property, StringProperty...) be read as the page's properties. */
class PropertyTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // JsProperty is left to Gson's other adapters. If it were not, the toJson call in write
        // would get this adapter again and would never finish.
        if (!Property::class.java.isAssignableFrom(type.rawType) || type.rawType == JsProperty::class.java) return null
        val deserializer = PropertyDeserializer()
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                gson.toJson(value, JsProperty::class.java, out)
            }

            @Suppress("UNCHECKED_CAST")
            override fun read(reader: JsonReader): T? {
                // The whole element is parsed first, because the deserializer works on a
                // JsonElement tree and not on the stream.
                val json = com.google.gson.JsonParser.parseReader(reader)
                // A JSON null gives a null field, and the deserializer is not called.
                if (json.isJsonNull) return null
                // type.type keeps any generic arguments, which rawType would drop.
                return deserializer.deserialize(json, type.type, context(gson)) as T
            }
        }
    }

    /**
     * Any nested deserialize the deserializer asks of the context goes back through this same
     * gson, with its factories.
     */
    private fun context(gson: Gson) = object : JsonDeserializationContext {
        override fun <R : Any?> deserialize(json: JsonElement, typeOfT: Type): R = gson.fromJson(json, typeOfT)
    }
}
