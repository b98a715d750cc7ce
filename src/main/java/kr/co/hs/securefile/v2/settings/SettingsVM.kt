/*
 * Holds the settings screen state as LiveData: the signed-in user's uid and account, the lock
 * choice, parsed system metadata and the latest version info. Each value has a private mutable
 * field and a public read-only view, and only the setter methods here change them. The lock choice
 * starts as LOCK_METHOD_NO without biometrics and is changed in place by the setLockMethod
 * overloads.
 */
package kr.co.hs.securefile.v2.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.model.SystemMetadataModel
import kr.co.hs.securefile.v2.VM

class SettingsVM: VM() {

    //region Private property  --------------------------------------------------------------------
    private val _userUid = MutableLiveData<String?>()
    private val _userAccount = MutableLiveData<Account?>()
    /**
     * Starting with a non-null value makes the let blocks in the setLockMethod overloads run; none
     * of the setters ever stores null here.
     */
    private val _lockMethod = MutableLiveData<LockMethod>(LockMethod(SecureFilePreference.LOCK_METHOD_NO,false))
    private val _systemMetadata = MutableLiveData<SystemMetadataModel?>()
    private val _latestVersionInfo = MutableLiveData<LatestVersionInfo>()
    //endregion

    //region Public property ----------------------------------------------------------------------
    val userUid: LiveData<String?>
        get() = _userUid
    val userAccount: LiveData<Account?>
        get() = _userAccount
    val lockMethod: LiveData<LockMethod>
        get() = _lockMethod
    val systemMetadata: LiveData<SystemMetadataModel?>
        get() = _systemMetadata
    val latestVersionInfo: LiveData<LatestVersionInfo>
        get() = _latestVersionInfo
    //endregion

    //region Public Method ------------------------------------------------------------------------
    fun setAccount(uid: String, email: String, isVerified: Boolean) {
        // The uid is set before the account, so userUid observers are notified first.
        _userUid.value = uid
        _userAccount.value = Account(email, isVerified)
    }

    fun clearAccount(){
        _userUid.value = null
        _userAccount.value = null
    }

    fun setLockMethod(method: Int, isBio: Boolean) {
        // Changes the held LockMethod object and stores it again so observers are notified; they
        // get the same instance back, not a copy.
        _lockMethod.value?.let {lockMethod ->
            lockMethod.method = method
            lockMethod.useBiometric = isBio
            _lockMethod.value = lockMethod
        }
    }

    /**
     * Changes only the biometric flag and keeps the current method.
     */
    fun setLockMethod(isBio: Boolean) {
        _lockMethod.value?.let {lockMethod ->
            lockMethod.useBiometric = isBio
            _lockMethod.value = lockMethod
        }
    }

    /**
     * Changes only the method and keeps the current biometric flag.
     */
    fun setLockMethod(method: Int) {
        _lockMethod.value?.let {lockMethod ->
            lockMethod.method = method
            _lockMethod.value = lockMethod
        }
    }

    fun setSystemMetadata(json: String) {
        try{
            // If parsing throws, the exception is swallowed and the earlier metadata stays in
            // place.
            _systemMetadata.value = Gson().fromJson(json, SystemMetadataModel::class.java)
        }catch (ignored: Exception){
        }
    }

    fun setLatestVersionInfo(latestVersionCode: Long, latestVersionName: String) {
        _latestVersionInfo.value = LatestVersionInfo(latestVersionCode,latestVersionName)
    }
    //endregion

    //region Class --------------------------------------------------------------------------------
    data class Account(val email: String, val verified: Boolean)

    /**
     * Its fields are var because the setLockMethod overloads change the stored instance in place.
     */
    data class LockMethod(var method: Int, var useBiometric: Boolean)

    data class LatestVersionInfo(
        val versionCode: Long,
        val versionName: String
    )
    //endregion

}
