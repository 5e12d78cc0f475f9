/*
 * Holds animated style values for a text range, read from short JSON keys; every property is
 * optional and stays null when its key is absent.
 */
package io.github.alexzhirkevich.compottie.internal.helpers.text

import animation.AnimatableColor
import animation.AnimatableFloat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stroke and fill each have a color plus separate hue, saturation, brightness and opacity values,
 * with keys prefixed s and f; the o, t, ls and bl keys carry no such prefix.
 */
@Serializable
internal class TextStyle(
    @SerialName("sw")
    val strokeWidth: AnimatableFloat? = null,
    @SerialName("sc")
    val strokeColor: AnimatableColor? = null,
    @SerialName("sh")
    val strokeHue: AnimatableFloat? = null,
    @SerialName("ss")
    val strokeSaturation: AnimatableFloat? = null,
    @SerialName("sb")
    val strokeBrightness: AnimatableFloat? = null,
    @SerialName("o")
    val opacity: AnimatableFloat? = null,
    @SerialName("so")
    val strokeOpacity: AnimatableFloat? = null,
    @SerialName("fc")
    val fillColor: AnimatableColor? = null,
    @SerialName("fh")
    val fillHue: AnimatableFloat? = null,
    @SerialName("fs")
    val fillSaturation: AnimatableFloat? = null,
    @SerialName("fb")
    val fillBrightness: AnimatableFloat? = null,
    @SerialName("fo")
    val fillOpacity: AnimatableFloat? = null,
    @SerialName("t")
    val tracking: AnimatableFloat? = null,
    @SerialName("ls")
    val lineSpacing: AnimatableFloat? = null,
    @SerialName("bl")
    val baselineShift: AnimatableFloat? = null,
)
