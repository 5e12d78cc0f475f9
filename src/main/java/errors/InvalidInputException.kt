/*
 * Exception holding just the given message, for rejected input.
 */
package errors

class InvalidInputException(msg: String): Exception(msg)
