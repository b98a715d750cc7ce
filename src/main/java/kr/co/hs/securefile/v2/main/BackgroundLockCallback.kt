/*
 * Cancels any job held in the shared reference, then launches the lock intent only when the
 * activity is on internal storage and the shared quit flag is set.
 */
package kr.co.hs.securefile.v2.main

import androidx.lifecycle.LifecycleOwner

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job

/**
 * SecureFile Background 상태 Lock 요청 Callback
 */
internal class BackgroundLockCallback(
    private val job: Ref.ObjectRef<Job>,
    private val activity: MainActivity,
    private val hasQuit: Ref.BooleanRef
) : (LifecycleOwner) -> Unit {

    /**
     * 시큐어 파일 Background 상태 Lock 요청
     */
    override fun invoke(owner: LifecycleOwner) {
        job.element?.cancel()

        if (activity.isInternalStorage()) {
            if (hasQuit.element) {
                activity.getLockIntent()?.let { activity.secretKeyCheckLauncher.launch(it) }
            }
        }

        // Cleared on every call, so a set flag requests the lock at most once.
        hasQuit.element = false
    }
}
