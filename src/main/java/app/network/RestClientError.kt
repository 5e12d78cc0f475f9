package app.network

/**
 * A call to the REST server that failed on the way: no connection, a timeout or a broken reply
 * (what OkHttp/Retrofit throw as IOException).
 */
typealias RestClientError = java.io.IOException

/**
 * The REST server answered with an HTTP error status (Retrofit's HttpException).
 */
typealias ResponseException = retrofit2.HttpException
