package webcontent

/** What a web view shows. */
sealed interface WebContent

data class UrlContent(val url: String) : WebContent

/** Nothing new to load. */
data object EmptyContent : WebContent
