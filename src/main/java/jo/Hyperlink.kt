package jo

/** A topic's link: its url and, for a link to a resource of the map, the resource's href and name. */
data class Hyperlink(val url: String, val href: String? = null, val name: String? = null)
