/*
 * Holds the click handler that ActNavigationButton passes to its IconButton.
 */
package kr.co.hs.securefile.v2_compose

val ActIconButtonClick = {
    /**
     * 미구현
     */

}
