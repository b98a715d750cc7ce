// Replacement for the maker's library R (kr.co.hs): its one string used here, pointing at the app's resource of that name.
package kr.co.hs;

public final class R {
    public static final class string {
        public static final int common_ok = kr.co.hs.securefile.R.string.common_ok;
    }
}
