/*
 * Gson adapter for SlideVisibilityId, built like the other pitch adapters: null in gives null out,
 * otherwise the lowercase name is written or parsed.
 */
package net.fenbevo.donut.snowdance.model.enums.pitch

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class SlideVisibilityIdTypeAdapter : TypeAdapter<SlideVisibilityId?>() {
    @Throws(IOException::class)
    override fun read(reader: JsonReader): SlideVisibilityId? {
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            val s = reader.nextString()
            s.asSlideVisibilityId()
        }
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: SlideVisibilityId?) {
        // nullValue writes an explicit null for the field; JsonWriter drops the field instead when
        // its serializeNulls setting is off.
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value.serializedName)
        }
    }
}
