package net.fenbevo.donut.user.domain

/**
 * The outcome of binding the machine licence to the account: no error means it worked.
 */
data class BindBenqStatus(val error: Throwable?) {
    val isSuccess: Boolean get() = error == null
}
