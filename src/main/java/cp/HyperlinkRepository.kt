package cp

import app.service.ServiceFactory
import net.fenbevo.donut.user.network.URLDetail
import net.fenbevo.donut.user.network.URLDetailApi

/** The details of a web link (title, thumbnail, video) as the app's server reads them. */
class HyperlinkRepository(private val api: URLDetailApi = ServiceFactory.createService(URLDetailApi::class.java)) {
    suspend fun fetchLinkDetail(url: String): Result<URLDetail> = runCatching { api.retrieveURLDetail(url) }
}
