/*
 * Exception carrying a single message string about session state.
 */
package errors

class SessionException(s: String): Exception(s)
