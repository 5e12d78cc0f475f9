package constants

import app.service.AppEnvironment

/** The app server's pages. */
object Urls {
    /** The web sign-in page (it reports to the app through the "parent" bridge). */
    fun loginUrl() = "${AppEnvironment.baseUrl}/in-app/signin?app_platform=android"
}

/** The analytics events of signing in. */
object Analytics {
    const val LOGIN_ERROR = "login_error"
    const val LOGIN_DUPLICATE_EMAIL_FAILURE = "login_duplicate_email_failure"
    const val LOGIN_WECHAT_FAILURE = "login_wechat_failure"
    const val LOGIN_ONE_LOGIN_FAILURE = "login_one_login_failure"
    const val LOGIN_GOOGLE_FAILURE = "login_google_failure"
}
