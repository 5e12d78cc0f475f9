package go

/** What the colour panel colours. */
enum class ColorTarget { FILL }

/** Which line's width the width panel sets. */
enum class WidthOption { BRANCH }

/** The page's notice that its layout engine can't lay out this map, and why. */
data class LayoutEngineIncompatibility(val reason: String?)
