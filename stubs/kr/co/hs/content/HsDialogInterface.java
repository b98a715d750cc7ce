// Replacement for the maker's library HsDialogInterface: a dialog click listener that can travel in a Bundle.
package kr.co.hs.content;

import android.content.DialogInterface;

import java.io.Serializable;

public interface HsDialogInterface {
    interface OnClickListener extends DialogInterface.OnClickListener, Serializable {
    }
}
