/*
 * Supplies ViewModel creation extras, preferring the given producer and falling back to the
 * activity's defaults.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class OnBackPressedExtrasProvider (
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A null producer, or no producer at all, means the activity's default extras are
        // returned.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
