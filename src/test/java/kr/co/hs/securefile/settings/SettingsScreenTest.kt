/*
 * Robolectric tests of settings beyond accounts. They cover switching back to the older interface,
 * asking for device admin to prevent deletion, the version check and contact menu, the notice
 * dialog on the v2 main screen, and the administrator tools. Remote Config values come from
 * remoteConfig, which points a system property at a temporary properties file before the screens
 * open. Started activities do not run by themselves. Each test takes the next started intent,
 * checks it, and builds the next activity from it when the flow goes on. The administrator test
 * runs its own FunctionsServer and reads the pushes it records.
 */
package kr.co.hs.securefile.settings

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import cloudfunctions.FunctionsServer
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.receiver.AdminReceiver
import kr.co.hs.securefile.v2.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kr.co.hs.securefile.idleUntil

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @After
    fun tearDown() = cleanUp()

    /** From the v2 main screen's menu to Settings; "use the previous design" stores useV2=false and restarts from the splash in a new task. */
    @Test
    fun useV1RestartsInTheLegacyUi() {
        kr.co.hs.securefile.v2main.grantStorage()
        val main = kr.co.hs.securefile.v2main.launchMain()
        shadowOf(main).clickMenuItem(kr.co.hs.securefile.R.id.menuSettings)
        // The Settings menu item only queues an intent; the settings activity is built from it
        // here.
        val act = org.robolectric.Robolectric.buildActivity(kr.co.hs.securefile.v2.settings.SettingsActivity::class.java, main.nextStarted()).setup().get()
        idle()
        act.click("UseV1")
        // The preference is already false when the restart intent is read.
        assertEquals(false, SecureFilePreference(app).useV2)
        val next = act.nextStarted()!!
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        // Infix and binds tighter than !=, so this tests the clear-task bit alone.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /** With a PIN lock and a verified account, prevent-deletion asks for device admin; once admin is on, the uninstall entry shows. */
    @Test
    fun preventDeletionAsksForDeviceAdmin() {
        // Set before settings opens; cleanUp writes lockMethod back after the test.
        app.secureFilePreference.lockMethod = SecureFilePreference.LOCK_METHOD_PIN
        signIn()
        val act = openSettings()
        assertTrue(act.pref("SettingsPreventAppDeletion").isEnabled)
        // Before admin is granted, the uninstall entry stays hidden.
        assertFalse(act.pref("SettingsAppDelete").isVisible)
        act.click("SettingsPreventAppDeletion")
        val admin = ComponentName(app, AdminReceiver::class.java)
        val next = act.nextStarted()!!
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, next.action)
        assertEquals(admin, next.getParcelableExtra<ComponentName>(DevicePolicyManager.EXTRA_DEVICE_ADMIN))
        // The test plays the system's part: the shadow marks the receiver active, and onEnabled is
        // called directly.
        shadowOf(app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager).setActiveAdmin(admin)
        AdminReceiver().onEnabled(app, Intent())
        idle()
        // The two entries swap: prevent-deletion hides and the uninstall entry shows.
        assertFalse(act.pref("SettingsPreventAppDeletion").isVisible)
        assertTrue(act.pref("SettingsAppDelete").isVisible)
    }

    /** A newer version in Remote Config shows in the summary and opens the store; contact opens a mail. */
    @Test
    fun versionCheckAndContact() {
        // The version code is above the installed one, so the summary names the newer version and
        // the entry opens the store page.
        remoteConfig("latestVersionCode=999", "latestVersionName=9.9.9")
        val act = openSettings()
        assertEquals("Installed 1.4.1 / latest 9.9.9", act.pref("AppVersion").summary)
        act.click("AppVersion")
        assertEquals("market://details?id=kr.co.hs.securefile", act.nextStarted()!!.dataString)
        // A RoboMenu inflated from the contact menu supplies the item, which goes straight to
        // onContextItemSelected without a long press.
        val menu = org.robolectric.fakes.RoboMenu(act)
        act.menuInflater.inflate(kr.co.hs.securefile.R.menu.ctxmenu_settings_contact, menu)
        act.fragment().onContextItemSelected(menu.findItem(kr.co.hs.securefile.R.id.menuSendEmailToDeveloper))
        assertEquals("mailto:developer@securefile.example", act.nextStarted()!!.dataString)
    }

    /** A notice in Remote Config shows on the v2 main screen; "do not show again" keeps its key. */
    @Test
    fun noticeShowsOnMainScreen() {
        // The notice contents hold HTML; the expected text below has the bold tags removed.
        remoteConfig("systemMetadata={\"notice\":{\"key\":\"n1\",\"title\":\"Maintenance\",\"contents\":\"<b>Sunday</b> 2-3 am\"}}")
        kr.co.hs.securefile.v2main.grantStorage()
        val main = kr.co.hs.securefile.v2main.launchMain()
        idle()
        val notice = main.supportFragmentManager.findFragmentByTag("notice") as kr.co.hs.securefile.ui.admin.NoticeDialog
        // Reads the first two children of the dialog's root view, which must be the title and
        // contents TextViews in that order.
        val texts = notice.requireView().let { v -> listOf(0, 1).map { ((v as android.view.ViewGroup).getChildAt(it) as android.widget.TextView).text.toString() } }
        assertEquals(listOf("Maintenance", "Sunday 2-3 am"), texts)
        // With the ignore box checked, confirming saves the notice key.
        notice.binding.cbIgnoreNext.isChecked = true
        notice.binding.btnConfirm.performClick(); idle()
        assertEquals("n1", SecureFilePreference(app).lastNoticeKey)
    }

    /** An administrator sees the admin menu and disables another user's lock by e-mail. */
    @Test
    fun administratorDisablesAUsersLockByEmail() {
        // Started inside the test; the finally block stops it and clears the functions URL even
        // when an assert fails.
        val server = FunctionsServer.start(0)
        try {
            // The first account is the target. The second signIn makes a new account current, and
            // that account becomes the administrator.
            val target = signIn()
            val targetUid = com.google.firebase.auth.AuthAccounts.uidByEmail(target)
            signIn()
            val uid = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser!!.uid
            // Remote Config lists the current uid as an administrator, which the next line expects
            // to make AdminMenu visible.
            remoteConfig("systemMetadata={\"administrators\":[\"$uid\"]}")
            val act = openSettings()
            assertTrue(act.pref("AdminMenu").isVisible)
            act.click("AdminMenu")
            val main = org.robolectric.Robolectric.buildActivity(kr.co.hs.securefile.ui.admin.AdminMainActivity::class.java, act.nextStarted()).setup().get()
            // Measured and laid out by hand so the RecyclerView creates view holders for the tool
            // rows.
            main.binding.recyclerView.measure(0, 0); main.binding.recyclerView.layout(0, 0, 1080, 1920)
            main.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val tool = org.robolectric.Robolectric.buildActivity(kr.co.hs.securefile.ui.admin.AdminDisableLockSettingsActivity::class.java, main.nextStarted()).setup().get()
            tool.binding.editEmail.setText(target)
            // The first confirm looks the e-mail up and fills obsUid; the second sends the
            // disable-lock push for that uid.
            tool.onClickConfirm()
            idleUntil { tool.obsUid.get() != null }
            assertEquals(targetUid, tool.obsUid.get())
            tool.onClickConfirm()
            idleUntil { FunctionsServer.PUSHES.any { it["topic"] == "uid_$targetUid" } }
            // PUSHES can hold earlier entries, so the last push to the target's topic is the one
            // checked.
            assertEquals("disableLock", FunctionsServer.PUSHES.last { it["topic"] == "uid_$targetUid" }["command"])

            // the support-code tool tells of a server that can't be reached
            server.stop()
            // The URL of the stopped server makes the support tool's requests fail.
            System.setProperty("securefile.functions.url", server.url())
            main.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val support = org.robolectric.Robolectric.buildActivity(kr.co.hs.securefile.ui.admin.AdminDisableLockForSupportActivity::class.java, main.nextStarted()).setup().get()
            // Waits for the token before entering the support code, then only for some message to
            // appear, whatever its text.
            idleUntil { support.binding.vm!!.token.value != null }
            support.binding.editSupportCode.setText("123456")
            support.binding.btnConfirm.performClick()
            idleUntil { support.binding.vm!!.message.value != null }
        } finally {
            server.stop()
            // Cleared so the URL does not carry into later tests.
            System.clearProperty("securefile.functions.url")
        }
    }
}
