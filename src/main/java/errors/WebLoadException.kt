package errors

/** The web sign-in page failed to load. */
class WebLoadException : Exception("The sign-in page failed to load")
