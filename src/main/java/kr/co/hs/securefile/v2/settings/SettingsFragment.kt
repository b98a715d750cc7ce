/*
 * Builds the settings screen from a preference XML and wires its entries to actions. onViewCreated
 * looks up preferences by the keys in the companion object and binds them to LiveData of the
 * activity-scoped SettingsVM, so summaries, enabled state and visibility follow the account, lock
 * method, administrator list and latest version. onPreferenceTreeClick routes taps by key; entries
 * guarded by the lock screen launch the activity's lock intent through a launcher registered at
 * construction and continue only on RESULT_OK. Device-admin state is tracked through broadcasts so
 * the prevent-deletion and delete entries swap visibility, and uninstalling first removes the
 * admin and waits for a disabled broadcast.
 */
package kr.co.hs.securefile.v2.settings

import android.app.ProgressDialog
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat

import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.receiver.AdminReceiver
import kr.co.hs.securefile.ui.admin.AdminMainActivity
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.PopUpManager
import kr.co.hs.securefile.v2.PopUpNavigator
import kr.co.hs.securefile.v2.SplashActivity
import kr.co.hs.securefile.v2.auth.SignInActivity

/**
 * Must be hosted by a SettingsActivity, since several handlers cast activity to it (and to Act)
 * without a check and would throw ClassCastException under any other host.
 */
class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * Set to true by the latest-version observer when the store reports a higher version code;
     * startUpdate opens the store only while it is true.
     */
    var hasUpdate = false

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_v2, rootKey)
    }

    /**
     * Preferences are bound here rather than in onCreatePreferences because the observers use
     * viewLifecycleOwner, which only exists once the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAccount(findPreference(KEY_ACCOUNT))
        initLockSettings(findPreference(KEY_LOCK_SETTINGS))
        initPreventAppDeletion(findPreference(KEY_PREVENT_APP_DELETION))
        initAppDeletion(findPreference(KEY_APP_DELETE))
        initFileCategory(findPreference(KEY_CATEGORY_FILES))
        initPreventAppDeletion(findPreference(KEY_PREVENT_APP_DELETION))
        initAdminMenu(findPreference(KEY_ADMIN_MENU))
        initAppVersionPreference(findPreference(KEY_APP_VERSION))
    }

    /**
     * Reloads the signed-in Firebase user on every resume so verification state is fresh, then
     * subscribes the application's messaging to the current uid, or to null when nobody is signed
     * in.
     */
    override fun onResume() {
        super.onResume()
        // Kept outside the coroutine so the exception handler can dismiss the same dialog if the
        // reload fails.
        var progress: ProgressDialog? = null
        // Extends AbstractCoroutineContextElement keyed by CoroutineExceptionHandler so it can be
        // passed to launch as a context element.
        val listener = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // On failure the dialog is dismissed and the subscription still runs with whatever
                // user FirebaseAuth currently holds, so a failed reload does not skip the
                // messaging update.
                progress?.dismiss()
                val user = FirebaseAuth.getInstance().currentUser
                (activity?.applicationContext as? SecureFileApplication)?.subscribeMessagingUid(user?.uid)
            }
        }

        FirebaseAuth.getInstance().currentUser?.let {
            lifecycleScope.launch(listener) {
                // The dialog is shown on the main thread before the reload switches to IO.
                progress = showProgress()

                it.reloadAsync()
                progress?.dismiss()
                // The user is read again after reload rather than reusing it, taking whatever
                // FirebaseAuth reports as current at that point.
                val user = FirebaseAuth.getInstance().currentUser
                (activity?.applicationContext as? SecureFileApplication)?.subscribeMessagingUid(user?.uid)
            }
        } ?: run {
            (activity?.applicationContext as? SecureFileApplication)?.subscribeMessagingUid(null)
        }
    }

    private fun showProgress(): ProgressDialog {
        return ProgressDialog.show(context, null, this@SettingsFragment.getString(R.string.PleaseWaitingMessage))
    }

    /**
     * Tasks.await blocks its thread and throws IllegalStateException on the main thread, so the
     * reload must run inside withContext(Dispatchers.IO); the suspend function returns once the
     * reload task completes or rethrows its failure.
     */
    private suspend fun FirebaseUser.reloadAsync() {
        withContext(Dispatchers.IO) {
            Tasks.await(reload())
        }
    }

    /**
     * Returning true marks the click as handled; only keys not matched here fall through to the
     * default preference handling.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        return when (preference.key) {
            KEY_ACCOUNT -> {
                return startAccountSettings()
            }
            KEY_LOCK_SETTINGS -> {
                return startLockSettings()
            }

            KEY_PREVENT_APP_DELETION -> {
                return startPreventAppDeletion()
            }
            KEY_APP_DELETE -> {
                return startAppDelete()
            }
            KEY_BACKUP -> {
                return startBackup()
            }
            KEY_RESTORE -> {
                return startRestore()
            }
            KEY_SHOW_GUIDE -> {
                return startFileLockGuide()
            }
            KEY_SHOW_GUIDE_APPLOCK -> {
                return startAppLockGuide()
            }
            KEY_APP_VERSION -> {
                return startUpdate()
            }
            KEY_DEVELOPER -> {
                return preference.startEmailToDeveloper()
            }
            KEY_ADMIN_MENU -> {
                return startAdminMenu()
            }
            // Switches the app back to the first version and restarts from SplashActivity;
            // NEW_TASK with CLEAR_TASK discards the current task so no v2 screen stays on the back
            // stack.
            KEY_USE_V1 -> {
                (context?.applicationContext as SecureFileApplication).secureFilePreference.useV2 = false
                Intent(context, SplashActivity::class.java).run {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }.also {
                    startActivity(it)
                }
                return true
            }
            else -> super.onPreferenceTreeClick(preference)
        }
    }


    /**
     * Launchers are created as property initializers because registerForActivityResult must run
     * before the fragment is created; registering later from a click would throw.
     */
    private val startAccountSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == android.app.Activity.RESULT_OK) {
            (activity as SettingsActivity).startSettingsAccount()
        }
    }

    /**
     * Signed-in users reach account settings, through the lock screen first when the activity
     * supplies a lock intent; signed-out users are sent to sign-in instead. A null context
     * consumes the click without doing anything.
     */
    private fun startAccountSettings(): Boolean {
        context?.let { context ->
            val user = FirebaseAuth.getInstance().currentUser
            if (user != null) {
                (activity as SettingsActivity).let { act ->
                    act.getLockIntent()?.let {
                        startAccountSettingsLauncher.launch(it)
                    } ?: run {
                        act.startSettingsAccount()
                    }
                }
            } else {
                SignInActivity.start(context)
            }
        }
        return true
    }

    private val startLockSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == android.app.Activity.RESULT_OK) {
            (activity as SettingsActivity).startSettingsLock()
        }
    }

    /**
     * Same guard as account settings: with a lock intent, startSettingsLock runs only after the
     * lock screen returns RESULT_OK; with none it runs directly.
     */
    private fun startLockSettings(): Boolean {
        (activity as SettingsActivity).let { activity ->
            activity.getLockIntent()?.let {
                startLockSettingsLauncher.launch(it)
            } ?: run {
                activity.startSettingsLock()
            }
        }
        return true
    }

    private fun startAppLockGuide(): Boolean = true
    private fun startFileLockGuide(): Boolean = true

    /**
     * Opens the system prompt to make AdminReceiver a device administrator when it is not already
     * one. Returns false only when the fragment has no context, leaving the click unhandled.
     */
    private fun startPreventAppDeletion(): Boolean {
        context?.let {
            val componentName = ComponentName(it, AdminReceiver::class.java)
            val mgr = it.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            if (!mgr.isAdminActive(componentName)) {
                val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName)
                it.startActivity(intent)
            }
            return true
        } ?: run {
            return false
        }
    }

    private val appDeleteLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == android.app.Activity.RESULT_OK) {
            appDelete()
        }
    }

    /**
     * Goes through the lock screen when the activity provides a lock intent, and calls appDelete
     * only on RESULT_OK; otherwise it deletes straight away.
     */
    private fun startAppDelete(): Boolean {
        (activity as Act).getLockIntent()?.let {
            appDeleteLauncher.launch(it)
        } ?: run {
            appDelete()
        }
        return true
    }

    // Device admin must be removed before the app can be uninstalled
    private fun appDelete() {

        // When the app is not an active admin this does nothing: no dialog, no receiver and no
        // uninstall prompt.
        context?.let { ctx ->
            lifecycleScope.launch {
                var progress: ProgressDialog? = null
                // One-shot receiver: it unregisters itself on the first ACTION_ADMIN_DISABLED
                // broadcast, then dismisses the dialog and opens the uninstall screen for this
                // package.
                val disabledAdminReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        when (intent?.action) {
                            "ACTION_ADMIN_DISABLED" -> {
                                ctx.unregisterReceiver(this)
                                // Launched on the fragment's lifecycle scope so the dialog and
                                // startActivity run on the main thread.
                                lifecycleScope.launch {
                                    progress?.dismiss()
                                    val intent = Intent(Intent.ACTION_DELETE, Uri.parse("package:${ctx.packageName}"))
                                    startActivity(intent)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                val componentName = ComponentName(ctx, AdminReceiver::class.java)
                val mgr = ctx.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                if (mgr.isAdminActive(componentName)) {
                    progress = showProgress()
                    // Registered before removeActiveAdmin so a broadcast sent as a result of the
                    // removal cannot arrive before anyone is listening.
                    ctx.registerReceiver(disabledAdminReceiver, IntentFilter("ACTION_ADMIN_DISABLED"))
                    mgr.removeActiveAdmin(componentName)
                }
            }
        }
    }

    /**
     * Backup needs a signed-in user; otherwise an alert is shown through the host's
     * PopUpNavigator. BackupActivity receives the mode as EXTRA_MODE.
     */
    private fun startBackup(): Boolean {
        val user = FirebaseAuth.getInstance().currentUser
        user?.let {
            Intent(context, BackupActivity::class.java).run {
                putExtra(EXTRA_MODE, MODE_BACKUP)
            }.let { intent ->
                context?.startActivity(intent)
            }
        } ?: run {
            showAlert(R.string.ErrorBackupNoAccount)
        }
        return true
    }

    private fun showAlert(@StringRes msgResId: Int) {
        getPopUpNavigator()?.showAlert(msgResId)
    }

    /**
     * Returns null when the host does not implement PopUpNavigator, in which case showAlert
     * silently shows nothing.
     */
    private fun getPopUpNavigator(): PopUpNavigator? {
        return activity as? PopUpNavigator
    }

    /**
     * Mirrors startBackup but passes MODE_RESTORE and uses the restore-specific alert.
     */
    private fun startRestore(): Boolean {
        val user = FirebaseAuth.getInstance().currentUser
        user?.let {
            Intent(context, BackupActivity::class.java).run {
                putExtra(EXTRA_MODE, MODE_RESTORE)
            }.let { intent ->
                context?.startActivity(intent)
            }
        } ?: run {
            showAlert(R.string.ErrorRestoreNoAccount)
        }

        return true
    }

    /**
     * A tap only leads to the store after the version observer has seen a newer build; otherwise
     * the click is consumed with no effect.
     */
    private fun startUpdate(): Boolean {
        if (hasUpdate) {
            val application = context?.applicationContext as SecureFileApplication
            context?.let { application.goStore(it) }
        }
        return true
    }

    /**
     * Here view resolves to the fragment's root view, which is registered for a context menu and
     * opened at once, so the contact options appear as a context menu.
     */
    private fun Preference.startEmailToDeveloper(): Boolean {
        view?.also { view ->
            registerForContextMenu(view)
            view.showContextMenu()
        }
        return true
    }

    /**
     * Inflates the contact menu for every context-menu request, since the fragment's view is the
     * only one registered.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        activity?.menuInflater?.inflate(R.menu.ctxmenu_settings_contact, menu)
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Only items in the support group are handled here; an unknown item inside that group
        // returns false, and items from other groups go to the default handling.
        if (item.groupId == R.id.menuSupport) {
            when (item.itemId) {
                R.id.menuSendEmailToDeveloper -> {
                    val email = getString(R.string.DeveloperEmailSummary)
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:$email")
                    startActivity(intent)
                    return true
                }
                R.id.menuSupportCode -> {
                    context?.let {
                        // Shows the support code alert with a null second argument.
                        PopUpManager().showSupportCodeAlert(it, null)
                    }
                    return true
                }
            }
            return false
        } else {
            return super.onContextItemSelected(item)
        }
    }

    private fun startAdminMenu(): Boolean {
        (Intent(context, AdminMainActivity::class.java)).also {
            startActivity(it)
        }
        return true
    }

    /**
     * The summary has three states: verified email, unverified email, or no account, chosen from
     * the observed account each time it changes.
     */
    private fun initAccount(preference: Preference?) {
        preference?.also {
            ViewModelProvider(activity as ViewModelStoreOwner).get(SettingsVM::class.java).let { viewModel ->
                viewModel.userAccount.observe(viewLifecycleOwner) { account ->
                    preference.summary = if (null != account) {
                        if (account.verified) {
                            getString(R.string.AddAccountSummary, account.email)
                        } else {
                            getString(R.string.AddAccountSummaryNoVerify, account.email)
                        }
                    } else {
                        getString(R.string.AddAccountSummaryNoEmail)
                    }
                }
            }
        }
    }

    /**
     * Hidden by default, and shown only when the current uid is in the system metadata's
     * administrator list. Both sources are observed and each observer reads the other's current
     * value, so the result is right whichever arrives last; e.g. a uid arriving while metadata is
     * still null hides the item, and later metadata listing that uid shows it.
     */
    private fun initAdminMenu(preference: Preference?) {
        preference?.run {
            isVisible = false
            ViewModelProvider(activity as ViewModelStoreOwner).get(SettingsVM::class.java).run {
                userUid.observe(viewLifecycleOwner) { uid ->
                    isVisible = systemMetadata.value?.administrators?.contains(uid) ?: false
                }
                systemMetadata.observe(viewLifecycleOwner) {metadata ->
                    isVisible = userUid.value?.let { uid ->
                        metadata?.administrators?.contains(uid)
                    } ?: false
                }
            }
        }
    }

    /**
     * Disabled until the lock method is known. The lock-method observer handles pattern, PIN and
     * password; the account observer handles only LOCK_NONE, where setting up a lock needs a
     * verified account.
     */
    private fun initLockSettings(preference: Preference?) {
        preference?.also { pref ->
            pref.isEnabled = false
            ViewModelProvider(activity as ViewModelStoreOwner).get(SettingsVM::class.java).also { vm ->
                vm.lockMethod.observe(viewLifecycleOwner) { lock ->
                    if (lock.method == LOCK_PATTERN || lock.method == LOCK_PIN || lock.method == LOCK_PASSWORD) {
                        // E.g. method LOCK_PIN with useBiometric true gives the PIN summary
                        // followed by ", " and the biometric summary.
                        val summaryRes = if (lock.method == LOCK_PATTERN) {
                            R.string.SettingsLockSummaryPattern
                        } else if (lock.method == LOCK_PIN) {
                            R.string.SettingsLockSummaryPin
                        } else {
                            R.string.SettingsLockSummaryPassword
                        }
                        val summary = StringBuilder()
                        summary.append(getString(summaryRes))
                        if (lock.useBiometric) {
                            summary.append(", ")
                            summary.append(getString(R.string.SettingsLockSummaryBiometric))
                        }
                        pref.isEnabled = true
                        pref.summary = summary
                    }
                }
                // Does nothing until lockMethod holds a value; with no lock set, only a verified
                // account enables the item, while an unverified or missing account shows why it
                // stays disabled.
                vm.userAccount.observe(viewLifecycleOwner) { account ->
                    vm.lockMethod.value?.also { lock ->
                        if (lock.method == LOCK_NONE) {
                            val summary = StringBuilder()
                            var enabled = true
                            if (null != account) {
                                if (account.verified) {
                                    summary.append(getString(R.string.SettingsLockSummaryNo))
                                } else {
                                    summary.append(getString(R.string.SettingsLockSummaryHasNoAccountVerified))
                                    enabled = false
                                }
                            } else {
                                summary.append(getString(R.string.SettingsLockSummaryHasNoAccount))
                                enabled = false
                            }
                            pref.isEnabled = enabled
                            pref.summary = summary
                        }
                    }
                }
            }
        }
    }

    /**
     * With no lock set the item is disabled whatever the account state; otherwise the account
     * observer enables it only for a verified account. Visibility is driven separately by
     * device-admin broadcasts.
     */
    private fun initPreventAppDeletion(preference: Preference?) {
        preference?.also {
            // Shown only while the app is not a device admin
            val admReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    when (intent?.action) {
                        "ACTION_ADMIN_ENABLE" -> {
                            preference.isVisible = false
                        }
                        "ACTION_ADMIN_DISABLED" -> {
                            preference.isVisible = true
                        }
                    }
                }
            }
            val mgr = preference.context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val componentName = ComponentName(preference.context, AdminReceiver::class.java)
            // The receiver is called directly with a synthetic intent matching the current admin
            // state so visibility is correct before any broadcast arrives.
            admReceiver.onReceive(preference.context, if (mgr.isAdminActive(componentName)) {
                Intent().also {
                    it.action = "ACTION_ADMIN_ENABLE"
                }
            } else {
                Intent().also {
                    it.action = "ACTION_ADMIN_DISABLED"
                }
            })
            // Adding an observer replays the events up to the current state, so ON_CREATE is
            // delivered at once here and the receiver is registered right away; ON_DESTROY then
            // unregisters it, keeping registration paired with the fragment's lifecycle.
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> {
                            val filter = IntentFilter().also {
                                it.addAction("ACTION_ADMIN_ENABLE")
                                it.addAction("ACTION_ADMIN_DISABLED")
                            }
                            preference.context.registerReceiver(admReceiver, filter)
                        }
                        Lifecycle.Event.ON_DESTROY -> {
                            preference.context.unregisterReceiver(admReceiver)
                        }
                        else -> {
                        }
                    }
                }
            })

            ViewModelProvider(activity as ViewModelStoreOwner).get(SettingsVM::class.java).also { vm ->
                vm.lockMethod.observe(viewLifecycleOwner) { lock ->
                    if (lock.method == LOCK_NONE) {
                        preference.summary = getString(R.string.SettingsPreventAppDeletionSummaryHasNoLockSettings)
                        preference.isEnabled = false
                    }
                }
                // A null lockMethod value also differs from LOCK_NONE, so an account arriving
                // before the lock method can still enable the item until a LOCK_NONE value
                // disables it.
                vm.userAccount.observe(viewLifecycleOwner) { account ->
                    if (vm.lockMethod.value?.method != LOCK_NONE) {
                        if (null != account) {
                            if (account.verified) {
                                preference.summary = getString(R.string.SettingsPreventAppDeletionSummary)
                                preference.isEnabled = true
                            } else {
                                preference.summary = getString(R.string.SettingsPreventAppDeletionSummaryHasNoAccountVerified)
                                preference.isEnabled = false
                            }
                        } else {
                            preference.summary = getString(R.string.SettingsPreventAppDeletionSummaryHasNoAccount)
                            preference.isEnabled = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror image of initPreventAppDeletion: the delete entry is visible only while the app is an
     * active device admin, set from the current state first and then kept up to date by the same
     * two broadcast actions.
     */
    private fun initAppDeletion(preference: Preference?) {
        preference?.also {
            // Shown only while the app is a device admin
            val admReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    when (intent?.action) {
                        "ACTION_ADMIN_ENABLE" -> {
                            preference.isVisible = true
                        }
                        "ACTION_ADMIN_DISABLED" -> {
                            preference.isVisible = false
                        }
                    }
                }
            }
            val mgr = preference.context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val componentName = ComponentName(preference.context, AdminReceiver::class.java)
            admReceiver.onReceive(preference.context, if (mgr.isAdminActive(componentName)) {
                Intent().also {
                    it.action = "ACTION_ADMIN_ENABLE"
                }
            } else {
                Intent().also {
                    it.action = "ACTION_ADMIN_DISABLED"
                }
            })
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> {
                            val filter = IntentFilter().also {
                                it.addAction("ACTION_ADMIN_ENABLE")
                                it.addAction("ACTION_ADMIN_DISABLED")
                            }
                            preference.context.registerReceiver(admReceiver, filter)
                        }
                        Lifecycle.Event.ON_DESTROY -> {
                            preference.context.unregisterReceiver(admReceiver)
                        }
                        else -> {
                        }
                    }
                }
            })
        }
    }

    /**
     * The file section is hidden whenever no user uid is known.
     */
    private fun initFileCategory(category: PreferenceCategory?) {
        category?.also {
            ViewModelProvider(activity as ViewModelStoreOwner).get(SettingsVM::class.java).also { vm ->
                vm.userUid.observe(viewLifecycleOwner) { uid ->
                    category.isVisible = uid != null
                }
            }
        }
    }

    /**
     * Reads the installed version code, using longVersionCode from API 28 (P) onward and the older
     * int versionCode below it, falling back to 0 when unavailable.
     */
    private fun initAppVersionPreference(preference: Preference?) {
        context?.also { ctx ->
            preference?.also { pref ->
                val pkgInfo = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_META_DATA)
                val myVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pkgInfo?.longVersionCode ?: 0L
                } else {
                    pkgInfo?.versionCode?.toLong() ?: 0L
                }
                ViewModelProvider(activity as ViewModelStoreOwner).get(SettingsVM::class.java).also { vm ->
                    vm.latestVersionInfo.observe(viewLifecycleOwner) {
                        // A missing latest version counts as 0, so no update is flagged. E.g.
                        // installed code 41 and latest 42 set hasUpdate and show both version
                        // names; latest 41 or lower shows the installed name twice.
                        val newVersion = it?.versionCode ?: 0
                        pref.summary = if (newVersion > myVersion) {
                            hasUpdate = true
                            ctx.getString(R.string.AppVersionSummaryFormat, pkgInfo?.versionName, it?.versionName)
                        } else {
                            ctx.getString(R.string.AppVersionSummaryFormat, pkgInfo?.versionName, pkgInfo?.versionName)
                        }
                    }
                }
            }
        }
    }


    /**
     * The KEY_ values must match the keys in the settings XML for findPreference and the click
     * routing to find them.
     */
    companion object {
        private const val KEY_ACCOUNT = "Account"
        private const val KEY_LOCK_SETTINGS = "SettingsLock"
        private const val KEY_PREVENT_APP_DELETION = "SettingsPreventAppDeletion"
        private const val KEY_APP_DELETE = "SettingsAppDelete"
        private const val KEY_BACKUP = "Backup"
        private const val KEY_RESTORE = "Restore"
        private const val KEY_SHOW_GUIDE = "ShowGuide"
        private const val KEY_SHOW_GUIDE_APPLOCK = "ShowGuideAppLock"
        private const val KEY_APP_VERSION = "AppVersion"
        private const val KEY_DEVELOPER = "DeverloperEmail"
        private const val KEY_USE_V1 = "UseV1"
        private const val KEY_ADMIN_MENU = "AdminMenu"

        private const val KEY_CATEGORY_FILES = "Files"

        /**
         * Mode values read by BackupActivity from EXTRA_MODE.
         */
        private const val EXTRA_MODE = "EXTRA_MODE"
        private const val MODE_BACKUP = 0
        private const val MODE_RESTORE = 1

        /**
         * Values compared against the observed lock's method field; 0 means no lock is set.
         */
        private const val LOCK_NONE = 0
        private const val LOCK_PATTERN = 1
        private const val LOCK_PIN = 2
        private const val LOCK_PASSWORD = 3
    }
}
