/*
 * Realm transaction body that creates one `LockAppInfo` per package name, using the name as its
 * primary key value.
 */
package kr.co.hs.securefile.v2.main

import io.realm.Realm

import kr.co.hs.securefile.db.LockAppInfo

internal class ImportSelectedAppsTransaction(private val packageCollection: Collection<String>) : (Realm) -> Unit {
    override fun invoke(transaction: Realm) {
        packageCollection.forEach { packageName ->
            transaction.createObject(LockAppInfo::class.java, packageName)
        }
    }
}
