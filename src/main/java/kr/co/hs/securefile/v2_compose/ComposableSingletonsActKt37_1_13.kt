package kr.co.hs.securefile.v2_compose

/**
 * Shared no-argument callback object; invoking it has no effect at all.
 */
object ComposableSingletonsActKt37_1_13 : Function0<Unit> {
    override fun invoke() {

    }
}
