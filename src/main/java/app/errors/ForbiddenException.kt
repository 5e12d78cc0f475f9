/*
 * Status exception fixed at code 403, so its errorKey ends in 403.
 */
package app.errors

class ForbiddenException : StatusException(403)
