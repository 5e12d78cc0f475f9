/*
 * Exception holding only the message supplied for a request.
 */
package errors

class RequestException(msg: String): Exception(msg)
