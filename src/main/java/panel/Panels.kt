package panel

// The values the snowdance editor's sub-panels show as checked, as the page reports them.

/** The checked entry of a sub-panel that picks one named value (shape, image placement, slide visibility). */
data class SubPanelCheckedValue(val value: String?)

/** The line width the width panel shows as checked; null when the selection mixes widths. */
data class WidthValue(val value: Int?)
