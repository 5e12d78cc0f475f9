/*
 * Encrypts or decrypts a byte array in one doFinal call, using a key derived from a password and
 * the settings in EncryptionData. Two schemes exist: newer data uses a JCE key factory named by
 * keyDerivationName, and data marked isOld uses a PKCS12 generator with MD5. Each call builds a
 * fresh cipher.
 */
package app.archive

import java.security.Key
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import net.fenbevo.donut.document.model.EncryptionData
import org.spongycastle.crypto.PBEParametersGenerator
import org.spongycastle.crypto.digests.MD5Digest
import org.spongycastle.crypto.generators.PKCS12ParametersGenerator
import org.spongycastle.crypto.params.KeyParameter

object EncryptionUtil {

    private fun deriveKey(data: EncryptionData, pwd: String): Key {
        // Salt, iteration count and size (the key length in bits) come from the data; the
        // factory's secret is used as the key directly.
        return if (!data.isOld) {
            SecretKeyFactory.getInstance(data.keyDerivationName)
                .generateSecret(
                    PBEKeySpec(pwd.toCharArray(), data.salt, data.iterationCount, data.size))
        } else {
            // Old data turns the password into PKCS12 bytes and derives raw key bytes of size
            // bits. These are wrapped for algorithmName.
            PKCS12ParametersGenerator(MD5Digest())
                .run {
                    init(PBEParametersGenerator.PKCS12PasswordToBytes(pwd.toCharArray()),
                        data.salt, data.iterationCount)
                    generateDerivedParameters(data.size)
                        .let { (it as KeyParameter).key }
                }.let {
                    SecretKeySpec(it, data.algorithmName)
                }
        }
    }

    private fun createCipher(mode: Int, data: EncryptionData, pwd: String): Cipher =
        Cipher.getInstance(data.algorithmName).also {
            // Old data uses a fixed 16-byte IV; newer data uses the IV stored in data.iv.
            it.init(mode, deriveKey(data, pwd),
                IvParameterSpec(if(data.isOld) ByteArray(16) else data.iv))
        }

    fun decrypt(bytes: ByteArray, encryptionData: EncryptionData, pwd: String): ByteArray =
        createCipher(Cipher.DECRYPT_MODE, encryptionData, pwd).doFinal(bytes)

    fun encrypt(bytes: ByteArray, encryptionData: EncryptionData, pwd: String): ByteArray =
        createCipher(Cipher.ENCRYPT_MODE, encryptionData, pwd).doFinal(bytes)
}
