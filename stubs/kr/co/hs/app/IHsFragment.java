// Replacement for the maker's library IHsFragment: no member of it is called through this type.
package kr.co.hs.app;

public interface IHsFragment {
}
