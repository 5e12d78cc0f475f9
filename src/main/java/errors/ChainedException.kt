/*
 * Carries a message plus the parent exception, kept as its cause.
 */
package errors

class ChainedException(msg: String, parent: Exception): Exception(msg, parent)
