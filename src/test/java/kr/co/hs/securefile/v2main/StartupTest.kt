/*
 * On fresh preferences, where no UI choice is stored yet, the splash screen must store useV2 as
 * true and isShowProposeUpdateUI as false, and start MainActivity. That screen, built from the
 * started intent, must show five tabs and must not open on the secure view.
 */
package kr.co.hs.securefile.v2main

import kr.co.hs.securefile.v2.SplashActivity
import kr.co.hs.securefile.v2.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** On a first install the splash screen chooses the v2 UI and starts its main screen. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    @After fun tearDown() = cleanUp()

    @Test
    fun firstInstallLeadsToV2Main() {
        grantStorage()
        assertFalse(app.secureFilePreference.hasUseV2())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Comparing with true works whether useV2 is Boolean or nullable.
        assertTrue(app.secureFilePreference.useV2 == true)
        assertEquals(false, app.secureFilePreference.isShowProposeUpdateUI)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        main.files()
        assertEquals(5, main.binding.tabLayout.tabCount)
        assertFalse(main.isInternalStorage())
    }
}
