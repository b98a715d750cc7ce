/*
 * Declares an empty public class with no fields or methods.
 */
package kr.co.hs.securefile;

public class DataBindingTriggerClass {
}
