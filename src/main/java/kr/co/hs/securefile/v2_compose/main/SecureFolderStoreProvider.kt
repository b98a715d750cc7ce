/*
 * Zero-argument callable that returns the activity's ViewModelStore, read from the activity on
 * each call.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SecureFolderStoreProvider (
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
