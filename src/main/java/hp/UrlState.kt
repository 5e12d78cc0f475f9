package hp

import net.fenbevo.donut.user.network.URLDetailData

/** What the link dialog knows of the url typed in. */
sealed interface UrlState {
    /** Nothing typed yet. */
    data object Empty : UrlState

    /** The details are being fetched. */
    data object Pending : UrlState

    /** The server knows no such link. */
    data object Invalid : UrlState

    /** A link kept as it is, without details. */
    data object Url : UrlState

    /** Details without a thumbnail in the map. */
    data class Partial(val linkDetail: URLDetailData) : UrlState

    /** Details with the thumbnail put into the map's resources. */
    data class Valid(val linkDetail: URLDetailData, val thumbnailUrl: String, val xapResourceUrl: String) : UrlState

    /** A link to a resource of the map, by its href and name. */
    data class Resource(val href: String, val name: String) : UrlState
}
