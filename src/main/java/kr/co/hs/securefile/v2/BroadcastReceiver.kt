/*
 * Forwards each received broadcast's context and intent to an optional lambda; with no lambda,
 * broadcasts are ignored.
 */
package kr.co.hs.securefile.v2

import android.content.Context
import android.content.Intent

class BroadcastReceiver(
    private val onReceive: ((context: Context, intent: Intent) -> Unit)? = null
) : android.content.BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        onReceive?.invoke(context, intent)
    }
}
