/*
 * Gson adapter for ListSlideDeliveryId that writes serializedName and reads through
 * asListSlideDeliveryId, passing JSON null through as null.
 */
package net.fenbevo.donut.snowdance.model.enums.pitch

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class ListSlideDeliveryIdTypeAdapter : TypeAdapter<ListSlideDeliveryId?>() {
    @Throws(IOException::class)
    override fun read(reader: JsonReader): ListSlideDeliveryId? {
        // nextString also accepts a number token as its text, which matches no name and yields
        // null; an object or array token makes it throw instead.
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            val s = reader.nextString()
            s.asListSlideDeliveryId()
        }
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: ListSlideDeliveryId?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value.serializedName)
        }
    }
}
