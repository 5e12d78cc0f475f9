/*
 * Describes how one file is encrypted: the cipher transformation, key-derivation scheme, iteration
 * count, size, salt and IV. It accepts two JSON shapes: flat hyphenated fields, or an "algorithm"
 * object plus a nested "key-derivation" object. Each public getter prefers the nested value and
 * falls back to the flat field. Salt and IV are stored as Base64 text and decoded on every read.
 */
package net.fenbevo.doughnut.data.model

import android.util.Base64

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.security.SecureRandom

@Keep
data class EncryptionData(
    @SerializedName("iteration-count")
    private val iterationCountJson: Int,
    @SerializedName("algorithm-name")
    private val algorithmNameJson: String,
    @SerializedName("key-derivation-name")
    private val keyDerivationNameJson: String,
    @SerializedName("size")
    private val sizeJson: Int,
    @SerializedName("salt")
    private val saltStrJson: String,
    @SerializedName("iv")
    private val ivStrJson: String,
    private var algorithm: Algorithm? = null,
    @SerializedName("key-derivation")
    private var keyDerivation: KeyDerivation? = null
) {
    val algorithmName: String
        get() = algorithm?.name ?: algorithmNameJson

    val iterationCount: Int
        get() = keyDerivation?.iterationCount ?: iterationCountJson

    val iv: ByteArray
        get() = Base64.decode(
            keyDerivation?.ivStr ?: ivStrJson,
            Base64.DEFAULT
        )

    val keyDerivationName: String
        get() = keyDerivation?.name ?: keyDerivationNameJson

    val salt: ByteArray
        get() = Base64.decode(
            keyDerivation?.saltStr ?: saltStrJson,
            Base64.DEFAULT
        )

    val size: Int
        get() = keyDerivation?.size ?: sizeJson

    /**
     * True only when the derivation name is the legacy PKCS12. Data built by createDefault reports
     * PBKDF2WithHmacSHA512, so it is never old.
     */
    val isOld: Boolean
        get() = keyDerivationName == OLD_DERIVATION

    companion object {
        private const val SIZE = 128
        private const val COUNT = 210_000
        private const val ALGORITHM_NAME = "AES/CBC/PKCS5Padding"
        private const val DERIVATION = "PBKDF2WithHmacSHA512"
        private const val OLD_DERIVATION = "PKCS12"

        private const val SALT_LENGTH = 16
        private const val IV_LENGTH = 16

        /**
         * NO_WRAP keeps the stored string free of line breaks. The getters decode it with DEFAULT,
         * which still accepts it.
         */
        private fun randomBase64(length: Int): String {
            val random = SecureRandom()
            val bytes = ByteArray(length)
            random.nextBytes(bytes)
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }

        /**
         * Every call draws a fresh random 16-byte salt and 16-byte IV. Nested objects stay null, so
         * the flat fields are used.
         */
        fun createDefault(): EncryptionData {
            return EncryptionData(
                COUNT,
                ALGORITHM_NAME,
                DERIVATION,
                SIZE,
                randomBase64(SALT_LENGTH),
                randomBase64(IV_LENGTH)
            )
        }
    }
}
