/*
 * Parses JSON with Gson into optional marker and sticker group lists; missing keys stay null.
 */
package net.fenbevo.doughnut.editor.model

import com.google.gson.Gson

data class Snowbird(val marker: List<MarkerGroup>?, val sticker: List<ResourceGroup>?) {
    companion object {
        fun from(string: String): Snowbird = Gson().fromJson(string, Snowbird::class.java)
    }
}
