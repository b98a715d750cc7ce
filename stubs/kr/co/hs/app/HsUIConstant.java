// Replacement for the maker's library HsUIConstant: no member of it is used.
package kr.co.hs.app;

public interface HsUIConstant {
}
