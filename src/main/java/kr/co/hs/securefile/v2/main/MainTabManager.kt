/*
 * Declares one operation: selecting the tab identified by a Frag subclass.
 */
package kr.co.hs.securefile.v2.main

import kr.co.hs.securefile.v2.Frag

interface MainTabManager {
    fun <T : Frag> selectTab(tabClass: Class<T>)
}
