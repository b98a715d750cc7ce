// Replacement for Realm's coroutine extension executeTransactionAwait: runs the transaction on the given dispatcher.
package io.realm.kotlin

import io.realm.Realm
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Realm.executeTransactionAwait(
    context: CoroutineContext = Dispatchers.IO,
    transaction: (realm: Realm) -> Unit
) {
    withContext(context) { executeTransaction { transaction(it) } }
}
