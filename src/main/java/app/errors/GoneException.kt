/*
 * Status exception fixed at code 410, so its errorKey ends in 410.
 */
package app.errors

class GoneException : StatusException(410)
