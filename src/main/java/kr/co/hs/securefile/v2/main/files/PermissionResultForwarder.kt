/*
 * Passes a permission grant result unchanged to the wrapped callback.
 */
package kr.co.hs.securefile.v2.main.files

internal class PermissionResultForwarder(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
	override fun invoke(granted: Boolean) = callback(granted)
}
