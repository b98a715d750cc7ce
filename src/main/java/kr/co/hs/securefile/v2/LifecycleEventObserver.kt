/*
 * Adapts AndroidX lifecycle events to optional lambdas, one per event. Callers pass only the
 * handlers they need as named constructor arguments and leave the rest null.
 */
package kr.co.hs.securefile.v2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifecycleEventObserver constructor(
    private val onCreate: ((LifecycleOwner) -> Unit)? = null,
    private val onStart: ((LifecycleOwner) -> Unit)? = null,
    private val onResume: ((LifecycleOwner) -> Unit)? = null,
    private val onPause: ((LifecycleOwner) -> Unit)? = null,
    private val onStop: ((LifecycleOwner) -> Unit)? = null,
    private val onDestroy: ((LifecycleOwner) -> Unit)? = null,
    private val onAny: ((LifecycleOwner) -> Unit)? = null,
) : androidx.lifecycle.LifecycleEventObserver {
    /**
     * Each event selects at most one handler. A null handler, or an event matched by no branch,
     * makes the call a no-op.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate
            Lifecycle.Event.ON_START -> onStart
            Lifecycle.Event.ON_RESUME -> onResume
            Lifecycle.Event.ON_PAUSE -> onPause
            Lifecycle.Event.ON_STOP -> onStop
            Lifecycle.Event.ON_DESTROY -> onDestroy
            Lifecycle.Event.ON_ANY -> onAny
            else -> null
        }?.let {
            // The owner that emitted the event is passed through unchanged, so one observer can
            // serve several owners.
            it.invoke(source)
        } ?: Unit
    }
}
