/*
 * Holds thirty-six top-level click handlers of type () -> Unit, from ActColumnClick1 to
 * ActColumnClick36, and calling any of them returns at once with no effect. Each is a single
 * shared value created once, so every caller of the same name gets the same instance. Two forms
 * appear, explicit Function0 objects and lambda literals, and they share one type, so a caller
 * cannot tell which form it holds.
 */
package kr.co.hs.securefile.v2_compose

// Button handlers of ActColumnContent; none does anything yet.

val ActColumnClick1: () -> Unit = object : Function0<Unit> {
    // An object overriding invoke is the same () -> Unit as a lambda literal, so either form can
    // be replaced by the other.
    override fun invoke() {

    }
}

val ActColumnClick2: () -> Unit = {}
val ActColumnClick3: () -> Unit = {}
val ActColumnClick4: () -> Unit = {}
val ActColumnClick5: () -> Unit = {}
val ActColumnClick6: () -> Unit = {}
val ActColumnClick7: () -> Unit = {}
val ActColumnClick8: () -> Unit = {}
val ActColumnClick9: () -> Unit = {}

/**
 * ActColumnClick10 to ActColumnClick15 use the object form.
 */
val ActColumnClick10: () -> Unit = object : Function0<Unit> {
    override fun invoke() {

    }
}

val ActColumnClick11: () -> Unit = object : Function0<Unit> {
    override fun invoke() {

    }
}

val ActColumnClick12: () -> Unit = object : Function0<Unit> {
    override fun invoke() {

    }
}

val ActColumnClick13: () -> Unit = object : Function0<Unit> {
    override fun invoke() {

    }
}

val ActColumnClick14: () -> Unit = object : Function0<Unit> {
    override fun invoke() {

    }
}

val ActColumnClick15: () -> Unit = object : Function0<Unit> {
    override fun invoke() {

    }
}

/**
 * ActColumnClick16 to ActColumnClick36 are empty lambdas.
 */
val ActColumnClick16: () -> Unit = {}
val ActColumnClick17: () -> Unit = {}
val ActColumnClick18: () -> Unit = {}
val ActColumnClick19: () -> Unit = {}
val ActColumnClick20: () -> Unit = {}
val ActColumnClick21: () -> Unit = {}
val ActColumnClick22: () -> Unit = {}
val ActColumnClick23: () -> Unit = {}
val ActColumnClick24: () -> Unit = {}
val ActColumnClick25: () -> Unit = {}
val ActColumnClick26: () -> Unit = {}
val ActColumnClick27: () -> Unit = {}
val ActColumnClick28: () -> Unit = {}
val ActColumnClick29: () -> Unit = {}
val ActColumnClick30: () -> Unit = {}
val ActColumnClick31: () -> Unit = {}
val ActColumnClick32: () -> Unit = {}
val ActColumnClick33: () -> Unit = {}
val ActColumnClick34: () -> Unit = {}
val ActColumnClick35: () -> Unit = {}
val ActColumnClick36: () -> Unit = {}
