// Replacement for the maker's library HsActivity: the activity type HsFragment expects to be hosted by.
package kr.co.hs.app;

import androidx.fragment.app.FragmentActivity;

public class HsActivity extends FragmentActivity {
}
