/*
 * Abstract base activity that gives its subclasses shared helpers: soft-keyboard control,
 * launching other apps, choosing the unlock screen and a foreground check. It also loads and shows
 * native, interstitial and rewarded ads, and runs the storage-permission flows. Interstitial ads
 * are cached per unit id in a map: an ad is removed when shown and reloaded after it is dismissed
 * or fails. A yyyy-MM-dd string in the preferences, written when the reward is earned, turns off
 * interstitials for the rest of that calendar day. Each permission flow stores the caller's
 * callback in a result-callback object before launching, so a newer request replaces the older
 * callback.
 */
package kr.co.hs.securefile.v2

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.text.SimpleDateFormat
import java.util.Locale
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.v2.model.SFModel

abstract class Act : AppCompatActivity() {

    //인터넷 광고 변수들
    private var rewardedAd: RewardedAd? = null

    /**
     * Kept as a field so checkStorageManager can set its callback before the launcher fires.
     * Registering in field initialisers happens during construction, before the activity reaches
     * STARTED, which the Activity Result API requires.
     */
    private val storageManagerSettingsResultCallback = StorageManagerSettingsResultCallback()
    /**
     * Public so code outside this class can open the all-files-access settings. Its result is
     * always turned into a fresh Environment.isExternalStorageManager() check, not a result code.
     */
    val storageManagerSettingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(),storageManagerSettingsResultCallback)

    private val storagePermissionSettingsResultCallback = StoragePermissionSettingsResultCallback()
    /**
     * Requests the runtime storage permissions. The returned map is ignored in favour of
     * re-checking the permissions themselves.
     */
    private val storagePermissionSettingsResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), storagePermissionSettingsResultCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // Any subclass that calls super.onCreate gets this. If the launching intent carries
            // command "disableLock", the lock method is set to none before the subclass's own
            // setup runs.
            if (it.getStringExtra("command") == "disableLock") {
                (applicationContext as SecureFileApplication).setLockMethod(SecureFilePreference.LOCK_METHOD_NO)
            }
        }
    }

    /**
     * 화면 소프트 키보드 감추기
     */
    fun hideSoftKeyboard(flags: Int) {
        val imm = (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        // The window token comes from the focused view, so with nothing focused the method returns
        // without hiding anything.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken ?: return, flags)
    }

    /**
     * 화면 소프트 키보드 보이기
     */
    fun showSoftKeyboard(flags: Int, focusedView: View? = null) {
        val imm = (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        // Prefers the given view and falls back to the current focus. If both are null it returns
        // without showing the keyboard.
        imm.showSoftInput(focusedView?.run {
            this
        }
            ?: currentFocus?.run {
                this
            } ?: return, flags)
    }

    //외부 App 실행하기
    fun startApplication(appModel:SFModel?, callBack: (startSuccess:Boolean) -> Unit) {
        // The run block yields null when key() is null, when there is no package manager or when
        // the package has no launch intent. The elvis branch then reports false in those cases as
        // well as for a null model. If startActivity throws, the catch returns Unit, so false is
        // reported once, not twice.
        appModel?.run {
            // key() is used as the package name to look up the launcher intent.
            key()?.let {
                this@Act.packageManager?.getLaunchIntentForPackage(it)?.let { intent ->
                    try {
                        this@Act.startActivity(intent)
                        callBack(true)
                    } catch (e: Exception) {
                        callBack(false)
                    }
                }
            }
        } ?: run {
            callBack(false)
        }
    }

    /** 잠금해제 Activity Intent */
    fun getLockIntent() : Intent? {
        // Maps the stored lock method to its unlock activity. Any other value, including the
        // no-lock setting, yields null, meaning no unlock screen.
        return when ((applicationContext as SecureFileApplication).secureFilePreference.lockMethod) {
            SecureFilePreference.LOCK_METHOD_PATTERN -> {
                Intent(this, LockPatternActivity::class.java)
            }
            SecureFilePreference.LOCK_METHOD_PIN -> {
                Intent(this, LockPinActivity::class.java)
            }
            SecureFilePreference.LOCK_METHOD_PASSWORD -> {
                Intent(this, LockPasswordActivity::class.java)
            }
            else -> {
                null
            }
        }
    }

    /** 앱이 포그라운드에 있는지 확인 */
    fun isAppForeground(): Boolean {
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // From P on, finds this app's process and checks for foreground importance. A null process
        // list or a missing entry gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return am.runningAppProcesses?.find { it.processName == packageName }?.run {
                importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            } ?: false
        } else {
            // Before P, compares this package with the package of the most recent task. An empty
            // task list leaves this null, so the result is false.
            var foregroundTaskPackageName : String? = null
            @Suppress("DEPRECATION")
            val recentTasks = am.getRecentTasks(1, ActivityManager.RECENT_WITH_EXCLUDED)
            if (recentTasks.isNotEmpty()) {
                // topActivity is read from M on, and origActivity on older releases.
                foregroundTaskPackageName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    recentTasks[0].topActivity?.packageName
                } else {
                    recentTasks[0].origActivity?.packageName
                }
            }
            return packageName == foregroundTaskPackageName
        }
    }

    /** 광고 */
    fun loadAd(adIdKey: String, default: String, callback: (NativeAd) -> Unit) {
        // The completion listener runs whether the fetch succeeds or fails, so the cached or
        // default value is still used.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
            .addOnCompleteListener  {
                // A missing or empty remote value falls back to the default unit id passed in.
                val adUnitId = FirebaseRemoteConfig.getInstance().getString(adIdKey).run {
                    if (isEmpty()) default else this
                }
                // Each loaded native ad is handed to the callback. Load failures only reach the
                // super call.
                AdLoader.Builder(this, adUnitId)
                    .forNativeAd { ad ->
                        callback(ad)
                    }
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                        }
                    })
                    .build()
                    .loadAd((applicationContext as SecureFileApplication).adRequest.apply {
                        isTestDevice(this@Act)
                    })
            }
    }

    /** 전면광고 */
    var mInterstitialAdHashMap = hashMapOf<String, InterstitialAd>()

    fun loadInterstitialAd(bannerId : String) {
        InterstitialAd.load(this,bannerId, (applicationContext as SecureFileApplication).adRequest , object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                // Stores the ad under its unit id, replacing any earlier ad for that id.
                mInterstitialAdHashMap[bannerId] = interstitialAd
            }

            override fun onAdFailedToLoad(loadAdError: com.google.android.gms.ads.LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
            }
        })
    }
    /** 전면광고 호출 true:광고종료, false:광고가 출력안됨 */
    fun showInterstitialAd(bannerId : String, onAdClosed: (Boolean) -> Unit) {
        val secureFilePreference = (applicationContext as SecureFileApplication).secureFilePreference
        val date = secureFilePreference.adFreeDate
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The stored string and today's date use the same pattern and locale, so they match only
        // on the day the reward was earned. On that day the cache is dropped and false is
        // reported.
        if(date != null && date == dateFormat.format(System.currentTimeMillis())) {
            mInterstitialAdHashMap.clear() //광고를 무료로 시청했다면 메모리 회수를 위해 광고 객체 정리
            onAdClosed(false)
            return
        }
        else {
            //하루무료 시청날짜를 삭제한다.
            secureFilePreference.adFreeDate = null
        }

        // The first call for an id only starts loading and reports false. The ad can show on a
        // later call once onAdLoaded has stored it.
        if(!mInterstitialAdHashMap.containsKey(bannerId)) {
            loadInterstitialAd(bannerId)
            onAdClosed(false)
            return
        } else if(mInterstitialAdHashMap[bannerId] == null) {
            loadInterstitialAd(bannerId)
            onAdClosed(false)
            return
        }
        mInterstitialAdHashMap[bannerId]?.run {
            // Shows the ad in immersive mode.
            setImmersiveMode(true)
            fullScreenContentCallback = object : FullScreenContentCallback() {

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    // Starts loading the next ad before reporting that the ad closed.
                    loadInterstitialAd(bannerId)
                    onAdClosed(true)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    // A failed show also triggers a reload, so a later call can try again.
                    loadInterstitialAd(bannerId)
                    onAdClosed(false)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    try {
                        if(mInterstitialAdHashMap.containsKey(bannerId))
                            // Removing the shown ad stops the same object from being shown twice.
                            // Until the reload finishes, calls for this id take the load path and
                            // report false.
                            mInterstitialAdHashMap.remove(bannerId)
                    } catch (e:Exception) {
                    }
                }
            }
            show(this@Act)
        }
    }

    /** 하루동안 광고를 보지 않는 광고 */
    fun initRewardedAd() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val secureFilePreference = (applicationContext as SecureFileApplication).secureFilePreference
        val date = secureFilePreference.adFreeDate
        // Skips loading when today is already ad-free.
        if(date != null && dateFormat.format(System.currentTimeMillis()) == date) {
            return
        }

        val adRequest = (applicationContext as SecureFileApplication).adRequest
        RewardedAd.load( this,getString(R.string.reward_ad_unit_id_today_ad_free),adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                super.onAdLoaded(rewardedAd)
                // Stored in the field that isLoadedRewardedAd and showRewardedAd read.
                this@Act.rewardedAd = rewardedAd
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
            }
        })
    }
    /** 리워드 광고 준비여부 확인 */
    fun isLoadedRewardedAd(): Boolean {
        return this.rewardedAd != null
    }
    /** 리워드 광고 출력 */
    fun showRewardedAd() {
        if(!isLoadedRewardedAd()) return
        // Shows nothing if no ad is loaded. Otherwise the ad plays only after the user confirms
        // the popup.
        PopUpManager().showConfirm(this, R.string.AdFreeTodayTitle,R.string.AdFreeTodayMessage, confirmListener = {
            rewardedAd?.show(this@Act) {
                // Runs when the reward is earned: it stores today's date, which showInterstitialAd
                // and initRewardedAd read.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

                (applicationContext as SecureFileApplication).secureFilePreference.adFreeDate = dateFormat.format(System.currentTimeMillis())

                // Clearing the ad means initRewardedAd must load a new one before the next offer.
                rewardedAd = null
            }
        })
    }

    /** 저장소 관리 권한 확보 */
    fun checkStorageManager(callback: (granted:Boolean) -> Unit) {
        var hasGrantedPermissionStorage = false

        // When all-files access is missing, the callback is saved and answered later by the
        // settings-result callback. When access is present, it is called at once with true.
        if(!Environment.isExternalStorageManager()) {
            storageManagerSettingsResultCallback.callback = callback
            showStorageManagerConfirm()
        } else {
            hasGrantedPermissionStorage = true
        }

        if(hasGrantedPermissionStorage) callback(true)
    }

    fun showStorageManagerConfirm() {
        // After the user confirms, opens the all-files-access settings page for the package named
        // in the URI. On return, StorageManagerSettingsResultCallback re-checks the access.
        PopUpManager().showConfirm(this, R.string.PermissionManageStorageTitle,R.string.PermissionManageStorageMessage, confirmListener = {
            storageManagerSettingsLauncher.launch(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,Uri.parse("package:kr.co.hs.securefile")))
        })
    }

    /** 저장소 권한 확보 */
    fun checkStoragePermission(callback: (granted: Boolean) -> Unit) {
        if(hasGrantedPermissionStorage())
            callback(true)
        else {
            // Saved before the popup so the permission result can answer it. A later call replaces
            // a callback that is still pending.
            storagePermissionSettingsResultCallback.callback = callback
            PopUpManager().showConfirm(this, R.string.PermissionStorageTitle,R.string.PermissionStorageMessage, confirmListener = {
                storagePermissionSettingsResultLauncher.launch(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
            })
        }
    }

    fun hasGrantedPermissionStorage(): Boolean {
        var granted = false
        // Below M this treats the storage permissions as granted without checking them.
        granted = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            // From M on, both READ and WRITE must be granted. Missing either one gives false.
            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
        return granted
    }

    /** 저장소 관리 권한 설정 결과 */
    class StorageManagerSettingsResultCallback : ActivityResultCallback<ActivityResult> {
        /**
         * Set per request by checkStorageManager. Only the most recent one is invoked.
         */
        var callback: ((granted: Boolean) -> Unit)? = null
        override fun onActivityResult(result: ActivityResult) {
            // The settings screen's result is not used. The current all-files-access state is
            // queried instead.
            callback?.invoke(Environment.isExternalStorageManager())
        }
    }

    /** 저장소 권한 설정 결과 */
    private inner class StoragePermissionSettingsResultCallback : ActivityResultCallback<Map<String, Boolean>> {
        var callback: ((granted: Boolean) -> Unit)? = null
        override fun onActivityResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
            // Inner so it can call the activity's hasGrantedPermissionStorage. The grant map is
            // ignored and both permissions are checked again.
            callback?.invoke(hasGrantedPermissionStorage())
        }
    }

}
