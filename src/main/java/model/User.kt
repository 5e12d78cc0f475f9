package model

/** The signed-in user of the cloud drive. */
data class User(
    val fenbevoId: String,
    val name: String,
    val email: String?,
    val avatar: String? = null,
    val premium: Boolean = false,
) {
    val userId: String get() = fenbevoId
}
