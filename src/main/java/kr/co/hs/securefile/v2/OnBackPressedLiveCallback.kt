/*
 * Ties a back-press handler to a lifecycle owner. Construction registers the callback with a
 * back-press dispatcher, and a lifecycle observer then enables it on resume, disables it on pause,
 * and unregisters both itself and the callback on destroy. The lambda runs with this callback as
 * receiver, so it can change isEnabled or call remove.
 */
package kr.co.hs.securefile.v2

import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Keep
class OnBackPressedLiveCallback(
    lifecycleOwner: LifecycleOwner,
    enabled: Boolean,
    private val handleOnBackPressed: (OnBackPressedLiveCallback.() -> Unit)
) : OnBackPressedCallback(enabled) {
    init {
        // An owner of any other type gets no dispatcher registration, and so does a Frag whose
        // activity is null, but the observer is still added.
        when (lifecycleOwner) {
            is Frag -> {
                lifecycleOwner.activity?.onBackPressedDispatcher?.addCallback(this)
            }
            is Act -> {
                lifecycleOwner.onBackPressedDispatcher.addCallback(this)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        // This overrides the enabled argument; addObserver replays events up to
                        // the current state, so an already resumed owner enables it at once.
                        this@OnBackPressedLiveCallback.isEnabled = true
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        this@OnBackPressedLiveCallback.isEnabled = false
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        lifecycleOwner.lifecycle.removeObserver(this)
                        this@OnBackPressedLiveCallback.remove()
                    }
                    else -> {}
                }
            }
        })
    }

    override fun handleOnBackPressed() {
        handleOnBackPressed.invoke(this)
    }
}
