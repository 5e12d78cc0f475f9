/*
 * Exception carrying only a caller-supplied message about configuration problems.
 */
package errors

class ConfigException(s: String): Exception(s)
