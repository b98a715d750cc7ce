// Replacement for the maker's library IHsRegisterBroadcastReceiver: receiver registration as HsFragment implements it.
package kr.co.hs.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import kr.co.hs.content.HsBroadcastReceiver;

public interface IHsRegisterBroadcastReceiver {
    Intent registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter);
    void unregisterReceiver(BroadcastReceiver receiver);
    Intent registerReceiver(HsBroadcastReceiver receiver, IntentFilter intentFilter);
    void unregisterReceiver(HsBroadcastReceiver receiver);
    boolean isRegisteredReceiver(HsBroadcastReceiver receiver);
}
