// Replacement for the maker's library HsBroadcastReceiver: a BroadcastReceiver that HsFragment keeps track of.
package kr.co.hs.content;

import android.content.BroadcastReceiver;

public abstract class HsBroadcastReceiver extends BroadcastReceiver {
}
