/*
 * Shows the app's main settings screen: an activity that hosts a preference fragment, which
 * reflects account, lock, version and device-admin state and routes taps to other screens. The
 * fragment binds its preference rows once at creation. It fills the version row immediately and
 * again after Firebase Remote Config is fetched. On every resume it reloads the signed-in Firebase
 * user, then refreshes the account, lock and app-deletion rows from that user. Backup and restore
 * first ensure all-files access on Android 11 and later, and continue through onActivityResult
 * when the permission screen returns. Uninstalling goes through the activity, which asks to drop
 * device-admin status and may wait for a broadcast before opening the system uninstall prompt; the
 * swipe-refresh spinner acts as a busy flag shared by fragment and activity.
 */
package kr.co.hs.securefile.ui.settings

import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.SecureFilePreferenceFragment
import kr.co.hs.securefile.legacy.SecurePreference
import kr.co.hs.securefile.receiver.AdminReceiver
import kr.co.hs.securefile.ui.admin.AdminMainActivity
import kr.co.hs.securefile.ui.backup.BackupActivity
import kr.co.hs.securefile.ui.guide.AppLockGuideActivity
import kr.co.hs.securefile.ui.guide.GuideActivity
import kr.co.hs.securefile.v2.SplashActivity

/**
 * Hosts SettingsFragment and owns the receiver that completes an uninstall after device-admin
 * rights are dropped.
 */
class SettingsActivity : SecureFileActivity() {

    /**
     * Preference screen whose rows come from preference_main; the keys matched in
     * onPreferenceClick must equal the keys in that XML.
     */
    class SettingsFragment : SecureFilePreferenceFragment() {
        /**
         * Set to true once Remote Config reports a newer version code than the installed one, and
         * nothing sets it back to false. It decides whether tapping the version row opens the
         * store.
         */
        private var isUpdate: Boolean = false
        /**
         * Row references are looked up by key in onCreateHsPreference and stay null if the XML
         * lacks that key, which is why every use goes through a safe call.
         */
        private var mPreferenceAddAccount: SecurePreference? = null
        private var mPreferenceLock: SecurePreference? = null
        private var mPreferencesBackup: SecurePreference? = null
        private var mPreferencesRestore: SecurePreference? = null
        private var mPreferenceAppVersion: SecurePreference? = null
        private var mPreferenceDeveloperMail: SecurePreference? = null
        /**
         * These three rows start hidden. updatePreventAppDeletionUI shows one of the two deletion
         * rows, and updateAuthUI decides the admin menu.
         */
        var mPreferencePreventAppDeletion: SecurePreference? = null
        var mPreferenceAppDelete: SecurePreference? = null
        var mPreferenceAdminMenu: SecurePreference? = null

        override fun onCreateHsPreference(
            savedInstanceState: Bundle?,
            rootKey: String?
        ) {
            mPreferenceAddAccount = findPreference("Account")
            mPreferenceLock = findPreference("SettingsLock")
            mPreferencesBackup = findPreference("Backup")
            mPreferencesRestore = findPreference("Restore")
            mPreferenceAppVersion = findPreference("AppVersion")
            // The key "DeverloperEmail" must stay spelled this way because onPreferenceClick
            // matches the same string.
            mPreferenceDeveloperMail = findPreference("DeverloperEmail")
            mPreferencePreventAppDeletion = findPreference("SettingsPreventAppDeletion")
            mPreferenceAppDelete = findPreference("SettingsAppDelete")
            mPreferenceAdminMenu = findPreference("AdminMenu")

            // Hidden until onResume has checked account and device-admin state.
            mPreferenceAppDelete?.isVisible = false
            mPreferencePreventAppDeletion?.isVisible = false
            mPreferenceAdminMenu?.isVisible = false

            try {
                // Fills the version row right away from the installed package alone, so it has
                // text before the network fetch finishes.
                updateVersionInfo(null, null)

                // After fetchAndActivate completes, whether it succeeded or failed, the row is
                // rewritten from Remote Config. An absent latestVersionCode reads as 0, which
                // cannot exceed the installed code, so no update is advertised.
                FirebaseRemoteConfig.getInstance()
                    .fetchAndActivate()
                    .addOnCompleteListener {
                        val latestVersionCode =
                            FirebaseRemoteConfig.getInstance().getLong("latestVersionCode")
                        val latestVersionName =
                            FirebaseRemoteConfig.getInstance().getString("latestVersionName") ?: ""

                        updateVersionInfo(latestVersionCode, latestVersionName)
                    }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }

        /**
         * Runs on every return to the screen, including coming back from sign-in, lock settings or
         * the device-admin prompt, so all account-dependent rows are recomputed here.
         */
        override fun onResume() {
            super.onResume()

            FirebaseAuth.getInstance()
                .currentUser
                ?.let { user ->
                    val swipeRefreshLayout =
                        (activity as? SettingsActivity)?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                    // The spinner marks a reload in progress; the SettingsAppDelete click checks
                    // it and ignores taps while it shows.
                    swipeRefreshLayout?.isRefreshing = true

                    // Both outcomes re-read currentUser instead of using the captured object. Both
                    // then run the same three UI updates and the messaging subscription, so a
                    // failed reload still leaves the rows matching whatever account is cached.
                    user.reload()
                        .addOnSuccessListener {
                            val swipeRefreshLayout =
                                (activity as? SettingsActivity)?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                            swipeRefreshLayout?.isRefreshing = false

                            val u = FirebaseAuth.getInstance().currentUser
                            updateAuthUI(u)
                            updatePreventAppDeletionUI(u)
                            updateLockMethodUI(u)

                            (activity?.applicationContext as? SecureFileApplication)?.subscribeMessagingUid(
                                u?.uid
                            )
                        }
                        .addOnFailureListener {
                            val swipeRefreshLayout =
                                (activity as? SettingsActivity)?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                            swipeRefreshLayout?.isRefreshing = false

                            val u = FirebaseAuth.getInstance().currentUser
                            updateAuthUI(u)
                            updatePreventAppDeletionUI(u)
                            updateLockMethodUI(u)

                            (activity?.applicationContext as? SecureFileApplication)?.subscribeMessagingUid(
                                u?.uid
                            )
                        }
                }
                ?: run {
                    // With no signed-in user, every row is computed for the signed-out state and
                    // messaging is subscribed with a null uid.
                    updateAuthUI(null)
                    updatePreventAppDeletionUI(null)
                    updateLockMethodUI(null)

                    (activity?.applicationContext as? SecureFileApplication)?.subscribeMessagingUid(
                        null
                    )
                }
        }

        override fun onPreferencesFromResource(
            savedInstanceState: Bundle?,
            rootKey: String?
        ): Int {
            return R.xml.preference_main
        }

        override fun onPreferenceChange(
            preference: Preference,
            newValue: Any
        ): Boolean {
            // Returning false tells the preference framework not to store the new value, so any
            // change routed here leaves the stored setting as it was.
            return false
        }

        /**
         * Returns true when the tap is handled here; keys not listed fall through to false.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            when (preference.key) {
                "AdminMenu" -> {
                    startActivity(
                        Intent(
                            context,
                            AdminMainActivity::class.java
                        )
                    )
                    return true
                }

                "AppVersion" -> {
                    // Opens the store only when updateVersionInfo found a newer version; otherwise
                    // the tap does nothing but is still reported as handled.
                    if (isUpdate) {
                        val application = context?.applicationContext as SecureFileApplication
                        context?.let { application.goStore(it) }
                    }
                    return true
                }

                "DeverloperEmail" -> {
                    // The recipient address is read from the DeveloperEmailSummary string resource
                    // and sent as a mailto URI for a mail app to handle.
                    val intent: Intent =
                        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.DeveloperEmailSummary)))
                    startActivity(intent)
                    return true
                }

                "Backup" -> {
                    // On Android 11 and later a backup needs all-files access. Without it, the
                    // user confirms a dialog and is sent to the system grant screen, and
                    // onActivityResult resumes the backup if access was given. Older versions
                    // proceed straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                        showConfirm(
                            null,
                            R.string.PermissionFileManageForHideAndRecoverDesc
                        ) {
                            if (it == DialogInterface.BUTTON_POSITIVE) {
                                // RC_FILE_MANAGER_FOR_FILE_BACKUP tells onActivityResult to
                                // continue with a backup rather than a restore.
                                startActivityForResult(
                                    Intent(
                                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                        Uri.parse("package:kr.co.hs.securefile")
                                    ), RC_FILE_MANAGER_FOR_FILE_BACKUP
                                )
                            }
                        }
                    } else {
                        startBackupActivity()
                    }
                    return false
                }

                "Restore" -> {
                    // Same permission flow as Backup, but tagged with the restore request code so
                    // the restore screen opens afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                        showConfirm(
                            null,
                            R.string.PermissionFileManageForHideAndRecoverDesc
                        ) {
                            if (it == DialogInterface.BUTTON_POSITIVE) {
                                startActivityForResult(
                                    Intent(
                                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                        Uri.parse("package:kr.co.hs.securefile")
                                    ), RC_FILE_MANAGER_FOR_FILE_RESTORE
                                )
                            }
                        }
                    } else {
                        startRestoreActivity()
                    }
                    return false
                }

                "Account" -> {
                    // Signed-in users go to account settings; everyone else goes to sign-in.
                    context?.let {
                        if (FirebaseAuth.getInstance().currentUser != null) {
                            startActivity(
                                Intent(
                                    it,
                                    AccountSettingsActivity::class.java
                                )
                            )
                        } else {
                            startActivity(Intent(it, SignInActivity::class.java))
                        }
                    }
                    return true
                }

                "SettingsLock" -> {
                    val intent = Intent(context, LockSettingsActivity::class.java)
                    context?.startActivity(intent)
                    return true
                }

                "ShowGuideAppLock" -> {
                    val intent = Intent(context, AppLockGuideActivity::class.java)
                    startActivity(intent)
                    return true
                }

                "ShowGuide" -> {
                    val intent = Intent(context, GuideActivity::class.java)
                    startActivity(intent)
                    return true
                }

                "SettingsPreventAppDeletion" -> {
                    // Launches the system prompt to make AdminReceiver a device administrator only
                    // when it is not already active. The outcome is not read here; the next
                    // onResume switches the rows according to isAdminActive.
                    context?.let {
                        val devicePolicyManager =
                            it.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                        val cn = ComponentName(it, AdminReceiver::class.java)
                        if (!devicePolicyManager.isAdminActive(cn)) {
                            val intent =
                                Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).apply {
                                    putExtra(
                                        DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                                        cn
                                    )
                                }
                            it.startActivity(intent)
                        }
                    }

                    return true
                }

                "SettingsAppDelete" -> {
                    // A showing spinner means either a user reload or an uninstall already waiting
                    // on the admin broadcast. The tap is ignored in that case rather than
                    // registering a second receiver.
                    val isRefreshing =
                        (activity as? SettingsActivity)?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                            ?.isRefreshing ?: false
                    if (isRefreshing) {
                        return true
                    }

                    (activity as? SettingsActivity)?.requestDelete()
                    return true
                }

                "UseV2" -> {
                    ((context?.applicationContext) as SecureFileApplication).secureFilePreference.useV2 =
                        true
                    // The useV2 flag is saved first, then SplashActivity starts in a fresh task
                    // that clears this activity and everything behind it, so the app restarts with
                    // the new flag.
                    val intent = Intent(context, SplashActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    return true
                }
            }
            return false
        }

        override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            super.onActivityResult(requestCode, resultCode, data)

            // The result code from the settings screen is ignored and only the current permission
            // state decides, so backing out without granting access does nothing.
            when (requestCode) {
                RC_FILE_MANAGER_FOR_FILE_BACKUP -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                        startBackupActivity()
                    }
                }

                RC_FILE_MANAGER_FOR_FILE_RESTORE -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                        startRestoreActivity()
                    }
                }
            }
        }

        /**
         * Needs a signed-in Firebase user; otherwise an error alert is shown and BackupActivity is
         * not opened.
         */
        fun startBackupActivity() {
            FirebaseAuth.getInstance().currentUser?.let {
                val intent = Intent(context, BackupActivity::class.java)
                // 0: backup mode
                intent.putExtra("EXTRA_MODE", BackupActivity.MODE_BACKUP)
                context?.startActivity(intent)
            } ?: showAlert(R.string.ErrorBackupNoAccount)
        }

        fun startRestoreActivity() {
            FirebaseAuth.getInstance().currentUser?.let {
                val intent = Intent(context, BackupActivity::class.java)
                // 1: restore mode
                intent.putExtra("EXTRA_MODE", BackupActivity.MODE_RESTORE)
                context?.startActivity(intent)
                // Sets RESULT_RESTORE on the hosting activity, so an activity that started
                // settings for a result can tell that a restore was launched.
                activity?.setResult(RESULT_RESTORE)
            } ?: showAlert(R.string.ErrorRestoreNoAccount)
        }

        /**
         * Shows the signed-in email and whether it is verified. For a signed-in user it also
         * decides admin-menu visibility from Remote Config; signing out leaves that visibility as
         * it was.
         */
        private fun updateAuthUI(user: FirebaseUser?) {
            activity?.runOnUiThread {
                if (user == null) {
                    mPreferenceAddAccount?.setSummary(
                        getString(R.string.AddAccountSummaryNoEmail)
                    )
                } else {
                    if (user.isEmailVerified) {
                        mPreferenceAddAccount?.setSummary(
                            getString(
                                R.string.AddAccountSummary,
                                user.email
                            )
                        )
                    } else {
                        mPreferenceAddAccount?.setSummary(
                            getString(
                                R.string.AddAccountSummaryNoVerify,
                                user.email
                            )
                        )
                    }

                    // Expects systemMetadata to be a JSON object with an administrators array of
                    // uid strings. For example, {"administrators":["u1","u2"]} shows the menu for
                    // uid "u2" and hides it for "u3". Any parse error, such as a malformed or
                    // absent value, is swallowed and leaves the menu as it was.
                    val systemMetadataString = FirebaseRemoteConfig.getInstance().getString("systemMetadata")
                    try {
                        val jsonArray = JsonParser().parse(systemMetadataString).asJsonObject.get("administrators").asJsonArray
                        val admins = arrayListOf<String>()
                        jsonArray.forEach {
                            admins.add(it.asString)
                        }

                        mPreferenceAdminMenu?.isVisible = admins.contains(user.uid)
                    } catch (_: Exception) {
                    }
                }
            }
        }

        /**
         * Compares the installed version code with latestVersionCode; null means Remote Config has
         * not answered yet. Example: installed code 40 with remote code 41 shows the installed
         * name then latestVersionName and sets isUpdate, while a remote code of 40 or less shows
         * the installed name in both slots.
         */
        private fun updateVersionInfo(
            latestVersionCode: Long?,
            latestVersionName: String?
        ) {
            context?.let { context ->
                val packageManager = context.packageManager
                val pi =
                    packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
                // longVersionCode exists only from Android P; older releases read the int
                // versionCode and widen it, so both sides compare as Long.
                val versionCode =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        pi?.longVersionCode ?: 0L
                    } else {
                        (pi?.versionCode ?: 0).toLong()
                    }

                if (latestVersionCode != null && latestVersionCode > versionCode) {
                    val versionInfo = context.getString(
                        R.string.AppVersionSummaryFormat,
                        pi?.versionName,
                        latestVersionName
                    )
                    mPreferenceAppVersion?.setSummary(versionInfo)

                    isUpdate = true
                } else {
                    val versionInfo = context.getString(
                        R.string.AppVersionSummaryFormat,
                        pi?.versionName,
                        pi?.versionName
                    )
                    mPreferenceAppVersion?.setSummary(versionInfo)
                }
            }
        }

        /**
         * Builds the lock row's summary from the stored lock method. Signed-in state matters only
         * when no lock is set, and then the row is enabled only for a verified email.
         */
        private fun updateLockMethodUI(user: FirebaseUser?) {
            activity?.runOnUiThread {
                val application = activity?.applicationContext as SecureFileApplication
                val lockMethod = application.secureFilePreference.lockMethod
                var summary = ""
                var useFinger = false
                when (lockMethod) {
                    // no lock
                    SecureFilePreference.LOCK_METHOD_NO -> {
                        if (user != null) {
                            if (user.isEmailVerified) {
                                summary += getString(R.string.SettingsLockSummaryNo)
                                mPreferenceLock?.isEnabled = true
                            } else {
                                summary =
                                    getString(R.string.SettingsLockSummaryHasNoAccountVerified)
                                mPreferenceLock?.isEnabled = false
                            }
                        } else {
                            summary = getString(R.string.SettingsLockSummaryHasNoAccount)
                            mPreferenceLock?.isEnabled = false
                        }
                    }
                    // pattern
                    SecureFilePreference.LOCK_METHOD_PATTERN -> {
                        summary += getString(R.string.SettingsLockSummaryPattern)
                        mPreferenceLock?.isEnabled = true
                        useFinger = true
                    }
                    // pin
                    SecureFilePreference.LOCK_METHOD_PIN -> {
                        summary += getString(R.string.SettingsLockSummaryPin)
                        mPreferenceLock?.isEnabled = true
                        useFinger = true
                    }
                    // password
                    SecureFilePreference.LOCK_METHOD_PASSWORD -> {
                        summary += getString(R.string.SettingsLockSummaryPassword)
                        mPreferenceLock?.isEnabled = true
                        useFinger = true
                    }
                }

                // Fingerprint is appended only for pattern, PIN or password, and only if the
                // application reports fingerprint unlock on; a PIN lock, for example, gives the
                // PIN summary, then ", ", then the fingerprint text. A lock method outside the
                // four cases leaves the summary empty and the enabled state unchanged.
                if (useFinger && application.isLockFingerPrint()) {
                    summary += ", " + getString(R.string.SettingsLockSummaryFingerPrint)
                }
                mPreferenceLock?.setSummary(summary)
            }
        }

        /**
         * Shows exactly one of the two deletion rows: with device admin active the delete row is
         * shown, otherwise the prevent row.
         */
        private fun updatePreventAppDeletionUI(user: FirebaseUser?) {
            activity?.let { activity ->
                activity.runOnUiThread {
                    val devicePolicyManager =
                        activity.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                    val cn = ComponentName(activity, AdminReceiver::class.java)
                    if (devicePolicyManager.isAdminActive(cn)) {
                        mPreferenceAppDelete?.isVisible = true
                        mPreferencePreventAppDeletion?.isVisible = false
                    } else {
                        mPreferenceAppDelete?.isVisible = false
                        mPreferencePreventAppDeletion?.isVisible = true

                        // The prevent row is enabled only when a lock method is set and the user
                        // is signed in with a verified email. Each failing condition gets its own
                        // explanatory summary.
                        val lockMethod =
                            (this@SettingsFragment.activity?.applicationContext as SecureFileApplication).secureFilePreference.lockMethod
                        // 0: no lock method set
                        if (lockMethod != SecureFilePreference.LOCK_METHOD_NO) {
                            if (user != null) {
                                if (user.isEmailVerified) {
                                    mPreferencePreventAppDeletion?.summary =
                                        getString(R.string.SettingsPreventAppDeletionSummary)
                                    mPreferencePreventAppDeletion?.isEnabled = true
                                } else {
                                    mPreferencePreventAppDeletion?.summary =
                                        getString(R.string.SettingsPreventAppDeletionSummaryHasNoAccountVerified)
                                    mPreferencePreventAppDeletion?.isEnabled = false
                                }
                            } else {
                                mPreferencePreventAppDeletion?.summary =
                                    getString(R.string.SettingsPreventAppDeletionSummaryHasNoAccount)
                                mPreferencePreventAppDeletion?.isEnabled = false
                            }
                        } else {
                            mPreferencePreventAppDeletion?.summary =
                                getString(R.string.SettingsPreventAppDeletionSummaryHasNoLockSettings)
                            mPreferencePreventAppDeletion?.isEnabled = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-null only while waiting for the admin-disabled broadcast; cleared by
     * unregisterAdminSettingsReceiver.
     */
    var adminSettingsReceiver: AdminSettingsReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        if (savedInstanceState == null) supportFragmentManager.beginTransaction().let {
            // Added only on first creation; on recreation the fragment manager has already
            // restored the fragment.
            it.add(R.id.layoutSettings, SettingsFragment())
            it.commit()
        }

        enableHomeButton(true)

        // Tints the spinner that doubles as the busy marker for reloads and pending uninstalls.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.colorPrimaryDark
            )
        )
    }

    /**
     * Dropping the receiver on pause means an uninstall still waiting on the broadcast is
     * abandoned if the user leaves the screen; the spinner is not reset here.
     */
    override fun onPause() {
        super.onPause()

        unregisterAdminSettingsReceiver()
    }

    /**
     * Removes any earlier receiver first so only one listens. The new receiver is registered
     * before asking to remove device admin, so the broadcast is not missed. If removeDeviceAdmin
     * returns false, the uninstall prompt opens at once.
     */
    fun requestDelete() {
        unregisterAdminSettingsReceiver()

        registerAdminSettingsReceiver()

        // when removal is pending, the receiver deletes the package once admin is disabled
        if (!(applicationContext as SecureFileApplication).removeDeviceAdmin()) {
            deletePackage()
        }
    }

    /**
     * Turns the spinner on as a busy marker, then listens for the plain "ACTION_ADMIN_DISABLED"
     * action string.
     */
    fun registerAdminSettingsReceiver() {
        adminSettingsReceiver = AdminSettingsReceiver()

        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_ADMIN_DISABLED")

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { refreshLayout ->
            refreshLayout.isRefreshing = true
        }
        registerReceiver(adminSettingsReceiver, intentFilter)
    }

    /**
     * Can be called repeatedly: with no receiver it does nothing, errors from unregistering are
     * swallowed, and the field is cleared afterwards.
     */
    fun unregisterAdminSettingsReceiver() {
        adminSettingsReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (_: Exception) {
            }
            adminSettingsReceiver = null
        }
    }

    /**
     * Declared inner so it can reach the activity's views and its unregister and delete methods.
     */
    inner class AdminSettingsReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            // Stops the spinner and unregisters itself before opening the uninstall prompt, so a
            // repeated broadcast finds no receiver and cannot prompt twice.
            if (intent?.action == "ACTION_ADMIN_DISABLED") {
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { refreshLayout ->
                    refreshLayout.isRefreshing = false
                }
                unregisterAdminSettingsReceiver()

                deletePackage()
            }
        }
    }

    fun deletePackage() {
        // Opens the system uninstall confirmation for this app's own package; nothing is removed
        // unless the user confirms there.
        startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")))
    }

    /**
     * The request codes let onActivityResult tell which action to resume after the all-files
     * access screen; RESULT_RESTORE is the result code set when a restore starts.
     */
    companion object {
        const val RC_FILE_MANAGER_FOR_FILE_BACKUP = 100
        const val RC_FILE_MANAGER_FOR_FILE_RESTORE = 101

        const val RESULT_RESTORE = 12345
    }
}
