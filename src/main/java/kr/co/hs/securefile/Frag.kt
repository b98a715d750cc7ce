/*
 * Empty base fragment that adds nothing to Fragment.
 */
package kr.co.hs.securefile

import androidx.fragment.app.Fragment

abstract class Frag : Fragment() {

}
