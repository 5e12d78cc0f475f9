/*
 * Deserializes one text range from the short JSON keys nm, s and a; every field is optional and
 * defaults to null.
 */
package io.github.alexzhirkevich.compottie.internal.helpers.text

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class TextRange(
    @SerialName("nm")
    val name: String? = null,
    @SerialName("s")
    val selector: TextRangeSelector? = null,
    @SerialName("a")
    val style: TextStyle? = null
)
