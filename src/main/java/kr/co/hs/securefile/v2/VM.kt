/*
 * Base ViewModel that runs coroutines in viewModelScope on the main dispatcher and reports their
 * state through LiveData: the latest failure in lastError and a busy flag in
 * isRunningViewModelScope. launch sets the flag before the block, and clears it when the block
 * ends or when the exception handler records an error. launchWithLock builds on launch so that
 * blocks passed through it run one at a time.
 */
package kr.co.hs.securefile.v2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class VM : ViewModel() {
    /* lastError */
    private val _lastError = MutableLiveData<Throwable?>()
    val lastError: LiveData<Throwable?> get() = _lastError

    fun setLastError(throwable: Throwable?) { _lastError.value = throwable }

    /**
     * Calls callback on each change while lifecycleOwner is at least started, including null from
     * setLastError(null).
     */
    fun observeLastError(lifecycleOwner: LifecycleOwner, callback: (t: Throwable?) -> Unit) {
        lastError.observe(lifecycleOwner, Observer { callback(it) })
    }

    /* isRunningViewModelScope */
    private val _isRunningViewModelScope = MutableLiveData(false)
    val isRunningViewModelScope: LiveData<Boolean> get() = _isRunningViewModelScope

    /**
     * LiveData.value throws when set off the main thread, so callers must be on it.
     */
    fun setRunning(running: Boolean) {
        synchronized(_isRunningViewModelScope) { _isRunningViewModelScope.value = running }
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // Runs on Dispatchers.Main because LiveData.value may only be set on the main thread. The
        // handler records the failure in lastError and clears the running flag.
        return viewModelScope.launch(Dispatchers.Main + object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                setLastError(exception)
                finishRunningViewModelScope()
            }
        }) {
            // All launches share one flag, so it becomes false as soon as any launched block ends.
            startRunningViewModelScope()
            try {
                block()
            } finally {
                // Reached whether block completes, fails or is cancelled.
                finishRunningViewModelScope()
            }
        }
    }

    private fun startRunningViewModelScope() { _isRunningViewModelScope.value = true }
    private fun finishRunningViewModelScope() { _isRunningViewModelScope.value = false }

    /**
     * Only launchWithLock takes this lock; plain launch blocks are not serialized by it.
     */
    private val viewModelScopeMutex = Mutex()
    val mutexModelList = Mutex()

    /**
     * The flag is already true while a block waits for the lock.
     */
    fun launchWithLock(block: suspend CoroutineScope.() -> Unit): Job =
        launch { viewModelScopeMutex.withLock { block() } }
}
