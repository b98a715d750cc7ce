/*
 * Row model whose serial marks checked rows and whose name sorts them.
 */
package kr.co.hs.securefile.legacy

@Suppress("unused")
abstract class ListViewModel {

    abstract val serial: String?

    abstract val displayName: String?
}
