/*
 * Exception whose message is exactly the string passed in.
 */
package errors

class StringException(str: String): Exception(str)
