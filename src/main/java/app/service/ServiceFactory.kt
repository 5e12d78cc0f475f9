/*
 * Creates Retrofit service proxies with a Gson converter, choosing between two base hosts that
 * AppEnvironment.serverUrl may replace with an override.
 */
package app.service

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceFactory {
    
    fun <T: Any> createService(
        serviceClass: Class<T>,
        useChina: Boolean = AppEnvironment.isProUser()
    ): T {
        val retrofit = if (useChina) {
            createCnClient()
        } else {
            createNetClient()
        }
        return retrofit.create(serviceClass)
    }
    
    private fun createCnClient(): Retrofit {
        return buildClient(AppEnvironment.serverUrl("https://www.cn-service.example"))
    }
    
    private fun createNetClient(): Retrofit {
        return buildClient(AppEnvironment.serverUrl("https://www.global-service.example"))
    }
    
    private fun buildClient(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
