/*
 * Tests turning on biometric unlock under Robolectric, where there is no device keystore or
 * biometric hardware. TestAndroidKeyStore registers a provider named AndroidKeyStore whose
 * KeyGenerator and KeyStore share one static map. A key generated for a KeyGenParameterSpec alias
 * is stored there and read back under the same alias. ShadowBiometricStrings names the biometric
 * setting, and the test makes the shadow BiometricManager report strong biometrics. The test then
 * completes the prompt by reflection with the crypto object the app supplied, and decrypts what
 * the app stored to check its uid and flag.
 */
package kr.co.hs.securefile.settings

import android.hardware.biometrics.BiometricManager
import android.security.keystore.KeyGenParameterSpec
import android.util.Base64
import androidx.biometric.BiometricPrompt
import androidx.preference.SwitchPreference
import com.google.firebase.auth.FirebaseAuth
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.v2.LockBiometricPromptManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device's "AndroidKeyStore" for the JVM: AES keys generated under their alias and kept in memory. */
class TestAndroidKeyStore : Provider("AndroidKeyStore", 1.0, "in-memory device keystore") {
    /**
     * The JCA builds these classes by reflection from their names. Each therefore needs a public
     * no-argument constructor, which nested (not inner) classes have.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    /**
     * Holds key entries only. Certificate and date lookups answer null, and store and load do
     * nothing, so load(null) just makes the store usable.
     */
    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * The password is ignored, and a key under an existing alias is replaced.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        /**
         * Encoded keys and certificate entries are refused.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Enumerates a copy of the aliases, so deleting entries while walking it does not disturb
         * the enumeration.
         */
        override fun engineAliases() = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) {}
        /**
         * Only this init sets the alias. Any spec other than KeyGenParameterSpec fails the cast
         * with ClassCastException.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        /**
         * 32 random bytes make a 256-bit AES key. It is stored under the alias from the last
         * spec-taking init, so the keystore can hand it out later.
         */
        override fun engineGenerateKey(): SecretKey = SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    companion object {
        /**
         * One map serves every Store and Generator instance, so a key made through KeyGenerator is
         * found through KeyStore. Nothing here clears it.
         */
        val keys = HashMap<String, Key>()
        /**
         * Adds the provider only if none of that name is registered yet, so calling this in more
         * than one test adds it once.
         */
        fun install() { if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(TestAndroidKeyStore()) }
    }
}

/** A device with a fingerprint sensor names its biometric setting (the platform service answers null here). */
@org.robolectric.annotation.Implements(BiometricManager.Strings::class, minSdk = 31)
class ShadowBiometricStrings {
    /**
     * Applies from API 31 on, per minSdk, and always returns the same label.
     */
    @org.robolectric.annotation.Implementation
    protected fun getSettingName(): CharSequence = "Use fingerprint"
}

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [ShadowBiometricStrings::class])
class BiometricTest {
    @After
    fun tearDown() = cleanUp()

    /** A signed-in user turns on biometric unlock; a matched finger stores the encrypted {uid, use}. */
    @Test
    fun enableBiometricUnlock() {
        // Installed before anything asks for the keystore, since both the app's key generation and
        // the check below go through it.
        TestAndroidKeyStore.install()
        // Reports that strong biometric authentication is available; with this set, the switch
        // below is expected to be visible.
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        signIn()
        val act = openSettings()
        act.click("SettingsLock")
        val switch = act.fragment().findPreference<SwitchPreference>("SettingsLockFingerPrint")!!
        assertTrue(switch.isVisible)
        switch.performClick(); idle()
        // the sensor matches: the prompt answers with the crypto object it was given
        val prompt = act.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment")!!
        // mViewModel, getCryptoObject and setAuthenticationResult are non-public members of
        // androidx.biometric classes, reached with isAccessible. If any of them is renamed, these
        // lookups throw.
        val vm = prompt.javaClass.getDeclaredField("mViewModel").apply { isAccessible = true }.get(prompt)!!
        val crypto = vm.javaClass.getDeclaredMethod("getCryptoObject").apply { isAccessible = true }.invoke(vm)
        // AuthenticationResult has no public constructor, so it is built by reflection with the
        // same crypto object and the biometric result type.
        val result = BiometricPrompt.AuthenticationResult::class.java.getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.java)
            .apply { isAccessible = true }.newInstance(crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        // Setting the result on the view model stands in for the sensor's match; idle then lets
        // the app's callback run and save.
        vm.javaClass.getDeclaredMethod("setAuthenticationResult", BiometricPrompt.AuthenticationResult::class.java).apply { isAccessible = true }.invoke(vm, result)
        idle()

        val pref = SecureFilePreference(app)
        assertTrue(pref.isLockFingerPrint)
        assertTrue(switch.isChecked)
        // The key the app made is found under LockBiometricPromptManager.KEY_NAME in the in-memory
        // keystore.
        val key = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getKey(LockBiometricPromptManager.KEY_NAME, null)
        // The stored IV and ciphertext are Base64 strings. Decrypting them with this key shows
        // that the app used that key and saved the IV that goes with the data.
        val plain = Cipher.getInstance("AES/CBC/PKCS7Padding").apply { init(Cipher.DECRYPT_MODE, key, IvParameterSpec(Base64.decode(pref.biometricEncryptIV, Base64.DEFAULT))) }
            .doFinal(Base64.decode(pref.biometricEncryptData, Base64.DEFAULT))
        // The plaintext is CertificateData JSON. Its id must be the signed-in uid and its use flag
        // must be true.
        val data = com.google.gson.Gson().fromJson(String(plain), LockBiometricPromptManager.CertificateData::class.java)
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, data.id)
        assertTrue(data.use)
    }
}
