/*
 * Relays a permission grant result straight to its callback.
 */
package kr.co.hs.securefile.v2.main.media

class StoragePermissionResultRelay(
    private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        callback(isGranted)
    }
}
