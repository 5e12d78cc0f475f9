/*
 * Gson adapter that writes ImagePositionType as its serializedName and reads it back through
 * asImagePositionType, with JSON null mapped to Kotlin null both ways.
 */
package net.fenbevo.donut.snowdance.model.enums.pitch

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class ImagePositionTypeTypeAdapter : TypeAdapter<ImagePositionType?>() {
    @Throws(IOException::class)
    override fun read(reader: JsonReader): ImagePositionType? {
        // An unknown string also reads as null, so a stored "ABOVE_TITLE" comes back the same as
        // an explicit JSON null.
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            val s = reader.nextString()
            s.asImagePositionType()
        }
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: ImagePositionType?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value.serializedName)
        }
    }
}
