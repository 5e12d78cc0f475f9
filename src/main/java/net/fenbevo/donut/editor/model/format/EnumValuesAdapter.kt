/*
 * Gson TypeAdapter that turns JSON strings into constants through a prebuilt lookup map, and
 * constants back into strings through a supplied converter.
 */
package net.fenbevo.donut.editor.model.format

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal class EnumValuesAdapter<T>(
    private val values: Map<String?, T>,
    private val enumToValueConverter: (Any) -> String?,
) :
    TypeAdapter<T>() {
    override fun read(reader: JsonReader): T? {
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            // A JSON null reads as whichever constant is keyed by a null jsValue, or null if none
            // is.
            values[null]
        } else {
            // Strings missing from the map read as null rather than failing.
            values[reader.nextString()]
        }
    }

    override fun write(out: JsonWriter, value: T?) {
        // A constant whose converter returns null is written as JSON null by JsonWriter.
        if (value == null) out.nullValue() else out.value(enumToValueConverter(value))
    }
}
