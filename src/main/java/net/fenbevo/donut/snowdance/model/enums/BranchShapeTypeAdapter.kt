/*
 * Gson adapter that stores branch shapes as their string ids, writing with serializedName and
 * reading with asBranchShape.
 */
package net.fenbevo.donut.snowdance.model.enums

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BranchShapeTypeAdapter : TypeAdapter<BranchShape?>() {
    override fun read(reader: JsonReader): BranchShape? {
        // A JSON null is consumed so the reader advances, and read returns null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val jsonValue = reader.nextString()
        // An unknown id gives null rather than an error.
        return jsonValue.asBranchShape()
    }

    override fun write(out: JsonWriter, value: BranchShape?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.value(value.serializedName)
    }
}
