/*
 * Exception holding only the given message; no cause is attached.
 */
package errors

class StateException(msg: String): Exception(msg)
