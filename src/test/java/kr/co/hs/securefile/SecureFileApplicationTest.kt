/*
 * Checks that the application's onCreate matches the stored per-user messaging topic to the
 * Firebase sign-in state. With no user it clears the stored value. With a user it stores "uid_"
 * plus that user's uid and drops the previous topic from the subscribed set. Each test seeds the
 * preference and then calls onCreate again on the already-running application.
 */
package kr.co.hs.securefile

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureFileApplicationTest {
    private val app = ApplicationProvider.getApplicationContext<SecureFileApplication>()

    /** With no signed-in user, the bootstrap drops the stored per-user messaging topic. */
    @Test
    fun bootstrapWithoutUserClearsStoredTopic() {
        app.secureFilePreference.subscribeMessagingUid = "uid_someone"
        app.onCreate()
        assertNull(SecureFilePreference(app).subscribeMessagingUid)
    }

    /** A signed-in user's topic replaces the previous user's one. */
    @Test
    fun bootstrapWithUserSwitchesToTheUsersTopic() {
        app.secureFilePreference.subscribeMessagingUid = "uid_previous"
        FirebaseMessaging.getInstance().subscribeToTopic("uid_previous")
        val auth = FirebaseAuth.getInstance()
        val uid = auth.createUserWithEmailAndPassword("boot@example.com", "secret1").result.user!!.uid
        try {
            app.onCreate()
        } finally {
            // Signing out in finally keeps the created user out of later tests, even when onCreate
            // throws.
            auth.signOut()
        }
        assertEquals("uid_$uid", SecureFilePreference(app).subscribeMessagingUid)
        assertFalse(FirebaseMessaging.TOPICS.contains("uid_previous"))
    }
}
