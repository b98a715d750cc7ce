/*
 * Holds fifteen public int constants numbered 0 to 14 in alphabetical order of their names. Each
 * name maps to its fixed integer id, and the class has no behavior.
 */
package kr.co.hs.securefile;

public class BR {
  public static final int _all = 0;

  public static final int act = 1;

  public static final int contents = 2;

  public static final int fragment = 3;

  public static final int icon = 4;

  public static final int iconResId = 5;

  public static final int isChecked = 6;

  public static final int isLoading = 7;

  public static final int isRoot = 8;

  public static final int isSelected = 9;

  public static final int item = 10;

  public static final int label = 11;

  public static final int model = 12;

  public static final int viewModel = 13;

  public static final int vm = 14;
}
