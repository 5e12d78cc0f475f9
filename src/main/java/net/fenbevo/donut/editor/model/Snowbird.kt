/*
 * Parses a JSON string with Gson into nullable marker and sticker group lists.
 */
package net.fenbevo.donut.editor.model

import com.google.gson.Gson

data class Snowbird(val marker: List<MarkerGroup>?, val sticker: List<ResourceGroup>?) {

    companion object {
        fun from(string: String): Snowbird = Gson().fromJson(string, Snowbird::class.java)
    }
}
