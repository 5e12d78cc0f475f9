/*
 * Exception whose only content is the message string passed in.
 */
package errors

class ErrorMessageException(msg: String): Exception(msg)
