/*
 * Zero-argument callable that returns the activity's default ViewModel factory, read from the
 * activity on each call.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class OnBackPressedFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
