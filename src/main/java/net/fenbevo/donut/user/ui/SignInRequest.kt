package net.fenbevo.donut.user.ui

/** A sign-in that the web page made, as the app keeps it: the account's token and names, on this device. */
data class SignInRequest(
    val token: String,
    val user: String,
    val fullname: String?,
    val email: String?,
    val deviceId: String,
)

fun SignSuccessPayload.toRequest(deviceId: String) = SignInRequest(token, user, fullname, primary_email, deviceId)
