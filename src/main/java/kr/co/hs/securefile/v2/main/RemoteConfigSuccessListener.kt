/*
 * Passes the activated flag from a successful remote config task to the completion callback
 * unchanged.
 */
package kr.co.hs.securefile.v2.main

import com.google.android.gms.tasks.OnSuccessListener

class RemoteConfigSuccessListener(private val completeListener: (Boolean) -> Unit) : OnSuccessListener<Boolean> {
    override fun onSuccess(activated: Boolean) {
        completeListener(activated)
    }
}
