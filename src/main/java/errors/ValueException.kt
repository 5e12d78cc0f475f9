/*
 * Exception carrying just the given message; no cause is attached.
 */
package errors

class ValueException(msg: String): Exception(msg)
