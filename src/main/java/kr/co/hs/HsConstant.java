/*
 * Declares an empty public interface with no constants or methods.
 */
package kr.co.hs;

public interface HsConstant
{
}
