package app.service

import le.u_2

object ServiceFactory {
    
    fun <T: Any> createService(
        serviceClass: Class<T>,
        useChina: Boolean = AppEnvironment.isProUser
    ): T {
        // The default follows AppEnvironment.isProUser, which reads the repository's isCn flag.
        val retrofit = if (useChina) {
            createCnClient()
        } else {
            createNetClient()
        }
        return retrofit.b(serviceClass)
    }
    
    private fun createCnClient(): u_2 {
        return buildClient("https://www.cn-service.example")
    }
    
    private fun createNetClient(): u_2 {
        return buildClient("https://www.global-service.example")
    }
    
    private fun buildClient(baseUrl: String): u_2 {
        return u_2.b_2()
            .b(baseUrl)
            .a(me.a_2.f())
            .d()
    }
}
