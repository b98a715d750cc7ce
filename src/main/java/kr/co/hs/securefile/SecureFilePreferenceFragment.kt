/*
 * Serves as a base settings screen: a subclass supplies the preference XML resource id and a setup
 * hook, and onCreatePreferences inflates that resource, makes this fragment the click and change
 * listener of each top-level preference and of everything nested inside PreferenceCategory groups,
 * then calls the hook. Analytics events are forwarded to the application object. Confirm dialogs
 * are built here with AlertDialog, while alerts are delegated to the hosting activity.
 */
package kr.co.hs.securefile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import java.util.Stack

abstract class SecureFilePreferenceFragment : PreferenceFragmentCompat(),
    Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private var mLayoutInflater: LayoutInflater? = null
    private var container: ViewGroup? = null
    private var contentView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mLayoutInflater = inflater
        this.container = container
        // When contentView is non-null it is returned as is; otherwise the standard preference
        // layout is created.
        return contentView ?: super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Clears the list's default padding so the rows sit flush with the screen edges.
        listView.setPadding(0, 0, 0, 0)
    }


    /**
     * Requires an attached context whose application object is a SecureFileApplication.
     */
    protected fun sendDefaultEvent(category: String, action: String, label: String) {
        (context?.applicationContext as SecureFileApplication).sendDefaultEvent(
            category,
            action,
            label
        )
    }

    /**
     * Resolves both string resources before forwarding and sends no label.
     */
    protected fun sendDefaultEvent(resCategory: Int, resAction: Int) {
        (context?.applicationContext as SecureFileApplication).sendDefaultEvent(
            getString(resCategory),
            getString(resAction)
        )
    }

    /**
     * Subclasses return the preference XML resource id, which onCreatePreferences inflates before
     * anything else.
     */
    abstract fun onPreferencesFromResource(savedInstanceState: Bundle?, rootKey: String?): Int

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val prefResId = onPreferencesFromResource(savedInstanceState, rootKey)
        addPreferencesFromResource(prefResId)
        preferenceScreen.apply {
            val prefCount = preferenceCount
            // The guard keeps the do-while from reading index 0 of an empty screen.
            if (prefCount > 0) {
                var i = 0
                do {
                    val pref = getPreference(i)
                    pref.setOnPreferenceChangeListener(this@SecureFilePreferenceFragment)
                    pref.setOnPreferenceClickListener(this@SecureFilePreferenceFragment)
                    // Categories get the listeners too, and then their contents are walked.
                    if (pref is PreferenceCategory) {
                        // Walk nested categories so every preference gets the listeners
                        val prefStack = Stack<Preference>()
                        prefStack.push(pref)
                        // Depth-first walk without recursion. For example, if category A holds
                        // category B and preference C, popping A sets listeners on B and C and
                        // pushes B. Popping B then covers B's children, and the loop stops once
                        // the stack is empty.
                        do {
                            val popPrefCategory = prefStack.pop() as PreferenceCategory
                            val popPrefCount = popPrefCategory.preferenceCount
                            if (popPrefCount > 0) {
                                var j = 0
                                do {
                                    val prefForCat = popPrefCategory.getPreference(j)
                                    prefForCat.setOnPreferenceClickListener(this@SecureFilePreferenceFragment)
                                    prefForCat.setOnPreferenceChangeListener(this@SecureFilePreferenceFragment)
                                    if (prefForCat is PreferenceCategory) {
                                        prefStack.push(prefForCat)
                                    }
                                } while (++j < popPrefCount)
                            }
                        } while (!prefStack.isEmpty())
                    }

                } while (++i < prefCount)
            }
        }
        // Runs after all listeners are attached, so a subclass can override the listener on a
        // specific preference here.
        onCreateHsPreference(savedInstanceState, rootKey)
    }

    abstract fun onCreateHsPreference(savedInstanceState: Bundle?, rootKey: String?)

    /**
     * Uses the CommonOK and CommonCancel captions. The listener receives the clicked button's id,
     * which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    fun showConfirm(
        title: String?,
        message: String,
        onConfirmListener: ((Int) -> Unit)?,
    ) {
        showDialog(
            title,
            message,
            getString(R.string.CommonOK),
            getString(R.string.CommonCancel),
            onConfirmListener
        )
    }

    fun showConfirm(
        titleRes: Int?,
        messageRes: Int,
        onConfirmListener: ((Int) -> Unit)?,
    ) {
        // A null titleRes produces a dialog without a title.
        showConfirm(if (titleRes != null) getString(titleRes) else null, getString(messageRes), onConfirmListener)
    }


    /**
     * Does nothing when the fragment has no activity or the activity is not a SecureFileActivity.
     */
    fun showAlert(
        message: String,
        onConfirmListener: ((Int) -> Unit)? = null,
    ) {
        (activity as? SecureFileActivity)?.showAlert(message, onConfirmListener)
    }
    fun showAlert(
        messageRes: Int,
        onConfirmListener: ((Int) -> Unit)? = null,
    ) {
        (activity as? SecureFileActivity)?.showAlert(messageRes, onConfirmListener)
    }

    private fun showDialog(
        title: String?,
        message: String?,
        pos: String?,
        neg: String?,
        onConfirmListener: ((Int) -> Unit)?,
    ) {
        // The dialog is shown only while the fragment has a context. Any null title, message or
        // caption leaves that part out.
        context?.also { context ->
            AlertDialog.Builder(context).apply {
                if (title != null) {
                    setTitle(title)
                }
                if (message != null) {
                    setMessage(message)
                }
                if (pos != null) {
                    setPositiveButton(pos) { _, btnPos ->
                        onConfirmListener?.invoke(btnPos)
                    }
                }
                if (neg != null) {
                    setNegativeButton(neg) { _, btnNeg ->
                        onConfirmListener?.invoke(btnNeg)
                    }
                }
            }.show()
        }
    }

    companion object {
        /**
         * These codes occupy the top of the Int range, from Int.MAX_VALUE down to Int.MAX_VALUE -
         * 3.
         */
        private const val HD_SHOW_ALERT_DIALOG = Int.MAX_VALUE - 1
        private const val HD_SHOW_PROGRESS_DIALOG = Int.MAX_VALUE - 2
        private const val HD_SHOW_TOAST = Int.MAX_VALUE - 3
        private const val HD_DISMISS_DIALOG = Int.MAX_VALUE


        private const val TOAST_MESSAGE = "ToastMessage"
        private const val TOAST_DURATION = "ToastDuration"

        private const val DIALOG_TITLE = "DialogTitle"
        private const val DIALOG_MESSAGE = "DialogMessage"
        private const val DIALOG_POSITIVE_CAPTION = "DialogPositiveCaption"
        private const val DIALOG_NEGATIVE_CAPTION = "DialogNegativeCaption"
        private const val DIALOG_NEUTRAL_CAPTION = "DialogNeutralCaption"
        private const val DIALOG_LISTENER = "DialogListener"

        private const val KEY_SETTINGS_LOCK = "SettingsLock"
        private const val KEY_SETTINGS_LOCK_NO = "SettingsLockNo"
        private const val KEY_SETTINGS_LOCK_PIN = "SettingsLockPin"
        private const val KEY_SETTINGS_LOCK_PATTERN = "SettingsLockPattern"
        private const val KEY_SETTINGS_LOCK_PASSWORD = "SettingsLockPassword"
        private const val KEY_SETTINGS_LOCK_FINGERPRINT = "SettingsLockFingerPrint"
        private const val KEY_SETTINGS_APPINFO_VERSION = "AppVersion"
        private const val KEY_SETTINGS_APPINFO_DEVELOPER_MAIL = "DeverloperEmail"
        private const val KEY_SETTINGS_APPINFO_SHOWGUIDE = "ShowGuide"
    }

}
