package ap

/** A slide layout or delivery of the pitch panel, by the id the page uses. */
data class SlideOption(val id: String)

/** The colour the colour panel shows as picked: a hex string, or null for none. */
data class ColorOption(val color: String?)
