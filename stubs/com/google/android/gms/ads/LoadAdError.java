// Stand-in for Google Mobile Ads' LoadAdError; NO_FILL is what every load of the stand-in ends with.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) { super(code, message, domain); }

    static LoadAdError noFill() { return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"); }

    /** Reports no fill to the callback on the main thread, as a finished load would. */
    static void post(Runnable failure) { new Handler(Looper.getMainLooper()).post(failure); }

    public static void failLater(AdLoadCallback<?> callback) { if (callback != null) post(() -> callback.onAdFailedToLoad(noFill())); }
}
