/*
 * Base for coded exceptions: errorKey appends the code, e.g. 404 gives product_coupon_error_404.
 */
package app.errors

abstract class StatusException(val code: Int) : Exception() {
    val errorKey: String
        get() = "product_coupon_error_$code"
}
