package kr.co.hs.securefile.v2.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * SecureFile Background 상태 전환 감지 Callback
 */
internal class BackgroundWatchCallback(
    private val job: Ref.ObjectRef<Job>,
    private val activity: MainActivity,
    private val hasQuit: Ref.BooleanRef
) : (LifecycleOwner) -> Unit {

    /**
     * 시큐어 파일 Background 상태 전환 감지
     */
    override fun invoke(owner: LifecycleOwner) {
        // Overwrites the previous job reference; only the latest check can be cancelled by the
        // lock callback.
        job.element = activity.lifecycleScope.launch {
            // Short absences of under 500 ms are not counted as leaving the app.
            delay(500L)
            if (activity.isAppForeground()
                    .not()
            ) { // 500ms 후에도 포그라운드가 아니면 백그라운드 상태로 판단.
                hasQuit.element = true
            }
        }
    }
}
