/*
 * Ties the androidx BiometricPrompt to an AES/CBC/PKCS7 key kept in the Android keystore, so a
 * user's biometric is needed to unlock a cipher. Enrollment through generateBiometricCertificate
 * encrypts a small JSON record (id, creation time, use=true) and saves its Base64 ciphertext and
 * IV in SecureFilePreference. Later, authenticate rebuilds a decrypt cipher from that saved IV
 * and, once the prompt succeeds, decrypts the record and reports success only if its use flag is
 * true. Both flows share the key alias and the two preference fields, so authenticate can pass
 * only after an enrollment has stored data. getKey creates the key through initKey on first use.
 */
package kr.co.hs.securefile.v2

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson

import java.nio.charset.Charset
import java.security.Key
import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

import kr.co.hs.securefile.SecureFilePreference

/**
 * 안드로이드 생체 인증 핸들러
 */
class LockBiometricPromptManager {

    /**
     * 생체 인증 정보 유효성 검사를 위한 데이터 클래스
     */
    data class CertificateData(
        var createdAt: Long = 0,
        var id: String = "",
        var use: Boolean = false
    )

    companion object {
        /**
         * Alias shared by getKey and initKey; changing it points to a different key, so data saved
         * under the old key can no longer be decrypted.
         */
        const val KEY_NAME = "hs.securefile"                                    // 보안키 이름
        const val KEY_PROVIDER = "AndroidKeyStore"                              // 보안키 프로바이더(안드로이드 보안키를 사용하기 위한 프로바이더 명칭을 적용한다.)
        const val KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES               // 보안키 알고리즘(AES)
        const val KEY_BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC                 // 보안키 블럭모드(CBC)
        /**
         * These three values form the transformation "AES/CBC/PKCS7Padding", built identically for
         * encryption and decryption so the two sides match.
         */
        const val KEY_ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7 // 보안키 패딩방식(PKCS7Padding)
    }

    /**
     * 생체 인증을 요청한다.
     */
    fun authenticate(activity: FragmentActivity, biometricPromptInfo: BiometricPrompt.PromptInfo, callback: BiometricPrompt.AuthenticationCallback) : Boolean {
        // The prompt delivers its callbacks on the activity's main thread through this executor.
        val executor = ContextCompat.getMainExecutor(activity)  // 실행자
        val preference = SecureFilePreference(activity)         // 환경설정 데이터
        // Errors and rejections are passed straight to the caller, but success is forwarded only
        // after the stored record decrypts.
        val biometricPrompt = BiometricPrompt(
            activity,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {

                /**
                 * 오류 발생시
                 */
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    callback.onAuthenticationError(errorCode, errString)
                }

                /**
                 * 생체인증 성공
                 */
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)

                    // 생체 인증서의 use 값만 확인한다.
                    var isCompleted = false
                    // Any failure in Base64 decoding, decryption or JSON parsing lands in the
                    // empty catch and leaves isCompleted false, so the caller gets
                    // onAuthenticationFailed rather than an error.
                    try {
                        // 생체인증 토큰 데이터를 디코딩
                        val encodeData = Base64.decode(preference.biometricEncryptData, Base64.DEFAULT)
                        val enc = result.cryptoObject?.cipher?.doFinal(encodeData)
                        if (enc != null) {
                            // 생체 인증 유효성을 확인한다
                            val certificateData = Gson().fromJson(String(enc), CertificateData::class.java)
                            // Only the use flag decides the outcome; createdAt and id are not
                            // compared.
                            isCompleted = certificateData.use
                        }
                    } catch (e: Exception) {
                    }

                    // 생체인증 성공을 전달한다.
                    if (isCompleted) {
                        callback.onAuthenticationSucceeded(result)
                    } else {
                        callback.onAuthenticationFailed()
                    }
                }

                /**
                 * 생체인증 실패
                 */
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    callback.onAuthenticationFailed()
                }
            })

        // The Boolean says whether the prompt was started, not whether the user passed; the result
        // arrives later through the callback.
        return try {
            val iv = Base64.decode(preference.biometricEncryptIV, Base64.DEFAULT)
            // CBC decryption needs the exact IV used at enrollment, which is why it is read from
            // preference.
            val cipher = getDecryptCipher(getKey(), iv)
            biometricPrompt.authenticate(biometricPromptInfo, BiometricPrompt.CryptoObject(cipher))
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 생채 인증 인증서 암호화 데이터를 생성한다.
     */
    fun generateBiometricCertificate(activity: FragmentActivity, id: String, biometricPromptInfo: BiometricPrompt.PromptInfo, callback: BiometricPrompt.AuthenticationCallback) : Boolean {
        val executor = ContextCompat.getMainExecutor(activity)      // 실행자
        val preference = SecureFilePreference(activity)             // 환경설정 데이터
        // Same wrapper pattern as in authenticate, but the success branch encrypts and stores a
        // new record instead of checking one.
        val biometricPrompt = BiometricPrompt(
            activity,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {

                /**
                 * 오류 발생시
                 */
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    callback.onAuthenticationError(errorCode, errString)
                }

                /**
                 * 성공
                 */
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)

                    // 생체 인식으로 생체 인증서를 만들어 암호화한 뒤 저장한다.
                    var isCompleted = false
                    try {
                        // 생체인증 인증서 데이터를 생성한다.
                        val certificateData = CertificateData(
                            createdAt = System.currentTimeMillis(),
                            id = id,
                            use = true
                        )

                        // 생체인증 인증서 데이터를 암호화 한다.
                        val json = Gson().toJson(certificateData)
                        val enc = result.cryptoObject?.cipher?.doFinal(json.toByteArray(Charset.defaultCharset()))
                        val data = enc?.let { Base64.encodeToString(it, Base64.DEFAULT) }
                        // The IV is read from the cipher after encryption because the provider
                        // chose it during init; without saving it, the data could not be decrypted
                        // later.
                        val iv = result.cryptoObject?.cipher?.iv?.let {
                            Base64.encodeToString(it, Base64.DEFAULT) }
                        // Data and IV are saved together or not at all, so the preference never
                        // holds a ciphertext paired with an IV from another run.
                        if (data != null && iv != null) {
                            // 생체 인증서의 보안정보를 저장한다.
                            preference.biometricEncryptData = data
                            preference.biometricEncryptIV = iv
                            isCompleted = true
                        }
                    } catch (e: Exception) {
                    }

                    // 결과를 전달한다.
                    if (isCompleted) {
                        callback.onAuthenticationSucceeded(result)
                    } else {
                        callback.onAuthenticationFailed()
                    }
                }

                /**
                 * 실패
                 */
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    callback.onAuthenticationFailed()
                }
            })

        return try {
            // If key creation or cipher init throws, for example after the key was invalidated,
            // the prompt is never shown and false is returned.
            val cipher = getEncryptCipher(getKey())
            biometricPrompt.authenticate(biometricPromptInfo, BiometricPrompt.CryptoObject(cipher))
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 보안키를 초기화한다.
     */
    fun initKey(): SecretKey {
        val keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM, KEY_PROVIDER)
        // One key serves both directions because enrollment encrypts and authentication decrypts
        // under the same alias.
        val builder = KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
        builder
            .setBlockModes(KEY_BLOCK_MODE)                  // 블럭모드
            .setEncryptionPaddings(KEY_ENCRYPTION_PADDING)  // 암호화패딩
            .setUserAuthenticationRequired(true)            // 사용자 인증

        // 기기 생채인증 사용자가 변경 되면 즉시 유효하지 않도록
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, enrolling a new biometric invalidates the key; cipher init then
            // throws and both public methods return false.
            builder.setInvalidatedByBiometricEnrollment(true)
        }
        keyGenerator.init(builder.build())
        return keyGenerator.generateKey()
    }

    /**
     * 보안키를 가져오고, 없으면 생성한다.
     */
    private fun getKey(): Key {
        val keyStore = KeyStore.getInstance(KEY_PROVIDER)
        // A keystore must be loaded before it is read; AndroidKeyStore takes null here because it
        // needs no stream.
        keyStore.load(null)
        return keyStore.getKey(KEY_NAME, null) ?: initKey()
    }

    /**
     * 암호화 cipher 생성
     */
    private fun getEncryptCipher(key: Key): Cipher {
        val cipher = Cipher.getInstance("$KEY_ALGORITHM/$KEY_BLOCK_MODE/$KEY_ENCRYPTION_PADDING")
        // No IV is supplied, so the provider generates one; getEncryptCipher's caller reads it
        // back from cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher
    }

    /**
     * 복호화 cipher 생성
     */
    private fun getDecryptCipher(key: Key, iv: ByteArray): Cipher {
        val cipher = Cipher.getInstance("$KEY_ALGORITHM/$KEY_BLOCK_MODE/$KEY_ENCRYPTION_PADDING")
        val spec = IvParameterSpec(iv)
        // Init fails if iv is not one AES block long, which the calling try/catch turns into
        // false.
        cipher.init(Cipher.DECRYPT_MODE, key, spec)
        return cipher
    }
}
