/*
 * Keeps the app's lock settings, guide flags, messaging ids and biometric cipher values in the
 * default SharedPreferences and exposes each one as a Kotlin property. Most properties start with
 * a null backing field: the first read loads the stored value and keeps it in memory, and later
 * reads return that copy without touching storage. Each setter updates the in-memory copy and then
 * writes through one of the private set overloads, where null removes the key. Because the copy is
 * kept per instance, a write made through another instance or directly to the preferences is not
 * seen once a property has been read here.
 */
package kr.co.hs.securefile

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SecureFilePreference(context : Context) {
    /**
     * Created on first use. The eager properties below read through it while the constructor runs,
     * so it is already set up by then because it is declared above them.
     */
    val preference : SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Example: with no stored key the first get reads DEFAULT_LOCK_METHOD (0) and keeps it.
     * Setting 2 keeps 2 and stores 2. Setting null clears the field and removes the key, so the
     * next get reads 0 again.
     */
    var lockMethod : Int? = null
    get() {
        if (field == null) {
            field = getInt(KEY_LOCK_METHOD,
                DEFAULT_LOCK_METHOD
            )
        }
        return field
    }
        set(value) {
            field = value
            set(KEY_LOCK_METHOD, value)
        }
    /**
     * Read once while the constructor runs, not on first access, so the value is fixed from
     * construction until this setter is used.
     */
    var isLockFingerPrint : Boolean = getBoolean(KEY_LOCK_FINGERPRINT,
        DEFAULT_LOCK_FINGERPRINT
    )
    set(value) {
        field = value
        set(KEY_LOCK_FINGERPRINT, value)
    }
    var lockPatternValue : String? = null
    get() {
        if (field == null) {
            field = getString(KEY_LOCK_PATTERN_VALUE, null)
        }
        return field
    }
        set(value) {
            field = value
            set(KEY_LOCK_PATTERN_VALUE, value)
        }

    /**
     * The key it stores under is the string "KEY_SHOW_GUIDE", which differs from the constant's
     * name.
     */
    var isShownGuide : Boolean = getBoolean(KEY_SHOWN_GUIDE,
        DEFAULT_SHOWN_GUIDE
    )
    set(value) {
        field = value
        set(KEY_SHOWN_GUIDE, value)
    }

    /**
     * Uses the same default as isShownGuide but stores under its own key.
     */
    var isShownAppLockGuide : Boolean = getBoolean(KEY_SHOWN_GUIDE_APP_LOCK,
        DEFAULT_SHOWN_GUIDE
    )
    set(value) {
        field = value
        set(KEY_SHOWN_GUIDE_APP_LOCK, value)
    }

    /**
     * A stored null and a missing key look the same here. Either way the field stays null and
     * storage is read again on every get.
     */
    var lockPINValue : String? = null
        get() {
            if (field == null) {
                field = getString(KEY_LOCK_PIN_VALUE, null)
            }
            return field
        }
        set(value) {
            field = value
            set(KEY_LOCK_PIN_VALUE, value)
        }

    var lockPasswordValue : String? = null
        get() {
            if (field == null) {
                field = getString(KEY_LOCK_PASSWORD_VALUE, null)
            }
            return field
        }
        set(value) {
            field = value
            set(KEY_LOCK_PASSWORD_VALUE, value)
        }

    var firebaseInstanceId : String? = null
    get() {
        if (field == null) {
            field = getString(KEY_FIREBASE_INSTANCE_ID, null)
        }
        return field
    }
        set(value) {
            field = value
            set(KEY_FIREBASE_INSTANCE_ID, value)
        }

    var subscribeMessagingUid : String? = null
    get() {
        if (field == null) {
            field = getString(KEY_FCM_SUBSCRIBE_UID, null)
        }
        return field
    }
        set(value) {
            field = value
            set(KEY_FCM_SUBSCRIBE_UID, value)
        }

    var lastNoticeKey : String? = null
    get() {
        if (field == null) {
            field = getString(KEY_LAST_NOTICE_KEY, null)
        }
        return field
    }
        set(value) {
            field = value
            set(KEY_LAST_NOTICE_KEY, value)
        }

    var biometricEncryptData : String? = null
    get() {
        if (field == null) {
            field = getString(KEY_BIOMETRIC_ENCRYPT_DATA, null)
        }
        return field
    }
        set(value) {
            field = value
            set(KEY_BIOMETRIC_ENCRYPT_DATA,value)
        }

    var biometricEncryptIV : String? = null
    get() {
        if (field == null) {
            field = getString(KEY_BIOMETRIC_ENCRYPT_IV, null)
        }
        return field
    }
        set(value) {
            field = value
            set(KEY_BIOMETRIC_ENCRYPT_IV,value)
        }

    /**
     * Reads false when the key is absent. Use hasUseV2 to tell an absent key apart from a stored
     * false.
     */
    var useV2 : Boolean? = null
    get() {
        if (field == null) {
            field = getBoolean(KEY_USE_V2, false)
        }
        return field
    }
        set(value) {
            // The in-memory value changes before the fingerprint check and the write.
            field = value
            // Turn off fingerprint lock when biometricEncryptIV or biometricEncryptData is missing
            if (value == true &&
                isLockFingerPrint &&
                (biometricEncryptIV == null || biometricEncryptData == null)) {
                // When fingerprint lock is on and either biometric value is missing (each is
                // loaded from storage if needed), turning on useV2 first switches fingerprint lock
                // off and stores that. Turning useV2 off, or setting it to null, leaves
                // fingerprint lock as it is.
                isLockFingerPrint = false
            }
            set(KEY_USE_V2, value)
        }

    /**
     * True only when the key is stored, so it stays false before the first non-null set and after
     * a set to null.
     */
    fun hasUseV2() = preference.contains(KEY_USE_V2)

    /**
     * Defaults to true, so these guide flags and propose prompts count as "show" until they are
     * stored as false.
     */
    var isShowGuideV2HideFile : Boolean? = null
    get() {
        if (field == null) {
            field = getBoolean(KEY_V2_GUIDE_FILE_HIDE, true)
        }
        return field
    }
        set(value) {
            field = value
            set(KEY_V2_GUIDE_FILE_HIDE, value)
        }
    var isShowGuideV2RecoverFile : Boolean? = null
    get() {
        if (field == null) {
            field = getBoolean(KEY_V2_GUIDE_FILE_RECOVER, true)
        }
        return field
    }
        set(value) {
            field = value
            set(KEY_V2_GUIDE_FILE_RECOVER, value)
        }

    var isShowProposeLockMethod : Boolean? = null
        get() {
            if (field == null) {
                field = getBoolean(KEY_SHOW_PROPOSE_LOCK_METHOD, true)
            }
            return field
        }
        set(value) {
            field = value
            set(KEY_SHOW_PROPOSE_LOCK_METHOD, value)
        }

    var dateProposeLockMethod : String? = null
        get() {
            if (field == null) {
                field = getString(KEY_DATE_PROPOSE_LOCK_METHOD, null)
            }
            return field
        }
        set(value) {
            field = value
            set(KEY_DATE_PROPOSE_LOCK_METHOD, value)
        }

    var isShowProposeUpdateUI : Boolean? = null
        get() {
            if (field == null) {
                field = getBoolean(KEY_SHOW_PROPOSE_UPDATE_UI, true)
            }
            return field
        }
        set(value) {
            field = value
            set(KEY_SHOW_PROPOSE_UPDATE_UI, value)
        }

    var adFreeDate : String? = null
        get() {
            if (field == null) {
                field = getString(KEY_AD_FREE_DATE, null)
            }
            return field
        }
        set(value) {
            field = value
            set(KEY_AD_FREE_DATE, value)
        }

    var supportCode: String? = null
        get() {
            if (field == null) {
                field = getString(KEY_SUPPORT_RANDOM_CODE, null)
            }
            return field
        }
        set(value) {
            field = value
            set(KEY_SUPPORT_RANDOM_CODE, value)
        }
    /**
     * In each overload, a non-null value calls put and null calls remove. Both return the editor
     * that run passes on, so apply commits either case. The write to disk runs in the background,
     * but later reads through the same preferences see the new value right away.
     */
    private fun set(key :String, value : Int?){
        preference.edit().run {
            if (value != null) {
                putInt(key, value)
            } else {
                remove(key)
            }
        }.apply()
    }

    private fun set(key :String, value : Boolean?){
        preference.edit().run {
            if (value != null) {
                putBoolean(key, value)
            } else {
                remove(key)
            }
        }.apply()
    }

    private fun set(key :String, value : String?){
        preference.edit().run {
            if (value != null) {
                putString(key, value)
            } else {
                remove(key)
            }
        }.apply()
    }

    private fun getInt(key :String, def : Int) = preference.getInt(key, def)

    private fun getBoolean(key :String, def : Boolean) = preference.getBoolean(key, def)

    /**
     * Given a null default, this returns null when the key is absent.
     */
    private fun getString(key :String, def : String?) = preference.getString(key, def)

    companion object {
        // The key strings are part of the stored data. Renaming one means values already saved
        // under the old key are no longer read.
        const val KEY_LOCK_METHOD = "KEY_LOCK_METHOD"
        const val KEY_LOCK_FINGERPRINT = "KEY_LOCK_FINGERPRINT"
        const val KEY_LOCK_PATTERN_VALUE = "KEY_LOCK_PATTERN_VALUE"
        const val KEY_LOCK_PIN_VALUE = "KEY_LOCK_PIN_VALUE"
        const val KEY_LOCK_PASSWORD_VALUE = "KEY_LOCK_PASSWORD_VALUE"
        const val KEY_FIREBASE_INSTANCE_ID = "KEY_FIREBASE_INSTANCE_ID"
        const val KEY_FCM_SUBSCRIBE_UID = "KEY_FCM_SUBSCRIBE_UID"
        const val KEY_LAST_NOTICE_KEY = "KEY_LAST_NOTICE_KEY"
        const val KEY_SHOWN_GUIDE = "KEY_SHOW_GUIDE"
        const val KEY_SHOWN_GUIDE_APP_LOCK = "KEY_SHOWN_GUIDE_APP_LOCK"
        const val KEY_BIOMETRIC_ENCRYPT_DATA = "KEY_BIOMETRIC_ENCRYPT_DATA"
        const val KEY_BIOMETRIC_ENCRYPT_IV = "KEY_BIOMETRIC_ENCRYPT_IV"
        const val KEY_USE_V2 = "KEY_USE_V2"
        const val KEY_V2_GUIDE_FILE_HIDE = "KEY_V2_GUIDE_FILE_HIDE"
        const val KEY_V2_GUIDE_FILE_RECOVER = "KEY_V2_GUIDE_FILE_RECOVER"
        const val KEY_SHOW_PROPOSE_LOCK_METHOD = "KEY_SHOW_PROPOSE_LOCK_METHOD"
        const val KEY_DATE_PROPOSE_LOCK_METHOD = "KEY_DATE_PROPOSE_LOCK_METHOD"
        const val KEY_SHOW_PROPOSE_UPDATE_UI = "KEY_SHOW_PROPOSE_UPDATE_UI"
        const val KEY_AD_FREE_DATE = "KEY_AD_FREE_DATE"
        const val KEY_SUPPORT_RANDOM_CODE = "KEY_SUPPORT_RANDOM_CODE"

        // Lock methods are stored as plain ints from 0 to 3. Nothing here checks that a stored
        // value falls in that range.
        const val DEFAULT_LOCK_METHOD = SecureFilePreference.LOCK_METHOD_NO
        const val DEFAULT_LOCK_FINGERPRINT = false
        const val DEFAULT_SHOWN_GUIDE = false

        const val LOCK_METHOD_NO = 0
        const val LOCK_METHOD_PATTERN = 1
        const val LOCK_METHOD_PIN = 2
        const val LOCK_METHOD_PASSWORD = 3
    }
}
