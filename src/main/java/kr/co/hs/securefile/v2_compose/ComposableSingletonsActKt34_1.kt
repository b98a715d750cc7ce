package kr.co.hs.securefile.v2_compose

/**
 * Shared no-argument callback object; invoking it has no effect at all.
 */
object ComposableSingletonsActKt34_1 : Function0<Unit> {
    override fun invoke() {

    }
}
