/*
 * Holds the settings used to encrypt a file, either read from JSON or made fresh by createDefault.
 * Values may come as flat fields or inside a nested keyDerivation block. The public getters prefer
 * the nested block and fall back to the flat fields, and algorithmName prefers algorithm.
 * createDefault fills only the flat fields, using fixed constants plus a random salt and IV.
 */
package net.fenbevo.donut.document.model

import android.util.Base64
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.security.SecureRandom

// 收集加密文件的配置数据，包含迭代次数，算法名等
@Keep
data class EncryptionData(
    @SerializedName("iteration-count") private val iterationCountJson: Int,
    @SerializedName("algorithm-name") private val algorithmNameJson: String,
    @SerializedName("key-derivation-name") private val keyDerivationNameJson: String,
    @SerializedName("size") private val sizeJson: Int,
    @SerializedName("salt") private val saltStrJson: String,
    @SerializedName("iv") private val ivStrJson: String,
    private val algorithm: Algorithm? = null,
    @SerializedName("key-derivation") private val keyDerivation: KeyDerivation? = null,
) {
    companion object {
        /**
         * These fixed values are written only by createDefault; data read from JSON carries its
         * own.
         */
        private const val COUNT = 210_000 // 迭代次数
        private const val ALGORITHM_NAME = "AES/CBC/PKCS5Padding"// 算法名
        private const val DERIVATION = "PBKDF2WithHmacSHA512" // 派生名
        private const val OLD_DERIVATION = "PKCS12" // 旧版本的派生名
        private const val SIZE = 128  // 加密大小
        private const val SALT_LENGTH = 16 // 盐值长度
        private const val IV_LENGTH = 16 // iv长度

        // 随机数生成器，有了这个才能生成盐值，iv，或者加密随机值
        private fun randomBase64(size: Int): String = ByteArray(size).also {
            SecureRandom().nextBytes(it)
        }.let {
            // NO_WRAP keeps the encoded text free of line breaks, so it is stored as a single JSON
            // string.
            Base64.encodeToString(it, Base64.NO_WRAP)
        }

        // 本地创建的，给一些默认值
        fun createDefault() = EncryptionData(
            COUNT,
            ALGORITHM_NAME,
            DERIVATION,
            SIZE,
            randomBase64(SALT_LENGTH),  // 16字节盐值
            randomBase64(IV_LENGTH)  // 16字节iv
        )
    }

    /**
     * This is true only for the older derivation name, and the name is checked after the
     * nested-block fallback.
     */
    val isOld get() = keyDerivationName == OLD_DERIVATION // 检查是否为老的版本

    /**
     * createDefault never sets algorithm, so locally made data always uses the flat name.
     */
    val algorithmName get() = algorithm?.name ?: algorithmNameJson

    // 优先取 keyDerivation 中的值，否则使用顶层字段
    val keyDerivationName get() = keyDerivation?.name ?: keyDerivationNameJson
    val iterationCount get() = keyDerivation?.iterationCount ?: iterationCountJson
    val size get() = keyDerivation?.size ?: sizeJson
    /**
     * Decoded anew on each read; malformed Base64 throws IllegalArgumentException. Example: 16
     * random bytes encode to 24 characters.
     */
    val salt: ByteArray get() = Base64.decode(keyDerivation?.saltStr ?: saltStrJson, Base64.DEFAULT)
    val iv: ByteArray get() = Base64.decode(keyDerivation?.ivStr ?: ivStrJson, Base64.DEFAULT)
}
