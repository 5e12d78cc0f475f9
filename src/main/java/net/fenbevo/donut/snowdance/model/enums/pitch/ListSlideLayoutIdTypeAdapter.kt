/*
 * Gson adapter for ListSlideLayoutId: a JSON null is consumed and returned as null, and a string
 * is parsed by asListSlideLayoutId.
 */
package net.fenbevo.donut.snowdance.model.enums.pitch

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class ListSlideLayoutIdTypeAdapter : TypeAdapter<ListSlideLayoutId?>() {
    @Throws(IOException::class)
    override fun read(reader: JsonReader): ListSlideLayoutId? {
        // nextNull must consume the token here, or the reader would be left on the null for
        // whatever reads next.
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            val s = reader.nextString()
            s.asListSlideLayoutId()
        }
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: ListSlideLayoutId?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value.serializedName)
        }
    }
}
