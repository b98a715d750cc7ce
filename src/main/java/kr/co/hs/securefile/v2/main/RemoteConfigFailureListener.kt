/*
 * Reports a failed remote config task to the completion callback as false and discards the
 * exception.
 */
package kr.co.hs.securefile.v2.main

import com.google.android.gms.tasks.OnFailureListener

class RemoteConfigFailureListener(private val completeListener: (Boolean) -> Unit) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        completeListener(false)
    }
}
