/*
 * Status exception fixed at code 404, so its errorKey ends in 404.
 */
package app.errors

class NotFoundException : StatusException(404)
