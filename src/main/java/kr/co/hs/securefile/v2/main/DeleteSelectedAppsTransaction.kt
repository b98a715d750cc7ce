package kr.co.hs.securefile.v2.main

import io.realm.Realm

import kr.co.hs.securefile.db.LockAppInfo

/**
 * 선택한 앱 목록 제거 Transaction
 */
internal class DeleteSelectedAppsTransaction(
    private val packageCollection: Collection<String>
) : (Realm) -> Unit {

    /**
     * 선택한 앱 목록 Realm DB 제거 처리
     */
    override fun invoke(transaction: Realm) {
        // Packages with no matching record are skipped; duplicates are harmless because the second
        // lookup finds nothing.
        for (packageName in packageCollection) {
            transaction
                .where(LockAppInfo::class.java)
                .equalTo("packageName", packageName)
                .findFirst()
                ?.deleteFromRealm()
        }
    }
}
