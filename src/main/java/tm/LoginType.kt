package tm

/** The ways to sign in besides the web page's own form. */
enum class LoginType { OneLogin, WeChat, Google }
