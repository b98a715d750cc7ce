/*
 * Turns the system's device-admin enable and disable callbacks into app broadcasts, so other
 * components can follow the admin state by listening for the two action strings in the companion.
 * Each callback lets the base class run first, then fires the broadcast once through a
 * PendingIntent.
 */
package kr.co.hs.securefile.receiver

import android.app.PendingIntent
import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent

class AdminReceiver : DeviceAdminReceiver() {

    /**
     * Broadcast actions sent by onEnabled and onDisabled; listeners must filter on these exact
     * values.
     */
    companion object {
        const val ACTION_ADMIN_ENABLED = "ACTION_ADMIN_ENABLE"
        const val ACTION_ADMIN_DISABLED = "ACTION_ADMIN_DISABLED"
    }

    override fun onDisabled(context: Context, intent: Intent) {
        super.onDisabled(context, intent)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent per action across
        // calls, and FLAG_IMMUTABLE stops its intent from being changed when sent.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(ACTION_ADMIN_DISABLED),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        pendingIntent.send()
    }

    override fun onEnabled(context: Context, intent: Intent) {
        super.onEnabled(context, intent)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(ACTION_ADMIN_ENABLED),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        pendingIntent.send()
    }

}
