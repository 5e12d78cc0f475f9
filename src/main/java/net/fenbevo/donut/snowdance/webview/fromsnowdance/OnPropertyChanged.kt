/*
 * Decodes a property-change event from JSON and forwards its data to the format view model. The
 * Gson used here is built once in the companion and shared by all instances. It adds a property
 * type adapter factory and a PropertyDeserializer for the generic JsProperty field.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import adapter.PropertyTypeAdapterFactory
import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import net.fenbevo.bagel.ui.editor.viewmodel.FormatViewModel
import net.fenbevo.donut.snowdance.webview.fromsnowdance.property.JsProperty
import net.fenbevo.donut.snowdance.webview.fromsnowdance.property.PropertyDeserializer

class OnPropertyChanged(
    private val formatVm: FormatViewModel,
    private val param: String,
) : FromSnowdance {
    override fun invoke() {
        val event = gsonWithTypeAdapter.fromJson(param, OnPropertyChangedEvent::class.java)
        formatVm.updateProperty(event.data)
    }

    @Keep
    private data class OnPropertyChangedEvent(
        val data: JsProperty<*>,
    )

    companion object {
        /**
         * The TypeToken yields the star-projected JsProperty type, which is the declared type of
         * the event's data field, so that field is read by PropertyDeserializer.
         */
        private val gsonWithTypeAdapter = GsonBuilder()
            .registerTypeAdapterFactory(PropertyTypeAdapterFactory())
            .registerTypeAdapter(
                object : TypeToken<JsProperty<*>>() {}.type,
                PropertyDeserializer()
            ).create()
    }
}
