package kr.co.hs.securefile

import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until [cond] holds, for work that finishes on other threads. */
internal fun idleUntil(timeoutMs: Long = 60000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        if (cond()) return
        // The condition is checked before the deadline, so a match on the last pass still returns;
        // a timeout throws IllegalStateException. A condition of true gives exactly one idle pass.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
