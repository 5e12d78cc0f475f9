/*
 * Gson adapter that stores arrow-end shapes as their string ids, writing with serializedName and
 * reading with asArrowEndShape.
 */
package net.fenbevo.donut.snowdance.model.enums

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ArrowEndShapeTypeAdapter : TypeAdapter<ArrowEndShape?>() {
    override fun read(reader: JsonReader): ArrowEndShape? {
        // A JSON null is consumed so the reader advances, and read returns null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val jsonValue = reader.nextString()
        // An unrecognised id gives null, not an exception.
        return jsonValue.asArrowEndShape()
    }

    override fun write(out: JsonWriter, value: ArrowEndShape?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.value(value.serializedName)
    }
}
