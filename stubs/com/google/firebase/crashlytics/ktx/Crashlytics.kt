// Stand-in for the Crashlytics ktx extensions (Firebase.crashlytics, setCustomKeys).
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {
    // Only String values are taken here; the library also accepts Boolean, Int, Long, Float and
    // Double.
    fun key(key: String, value: String) = crashlytics.setCustomKey(key, value)
}

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}
