// Replacement for the maker's fingerprint helper: listens on the device's FingerprintManager.
package kr.co.hs.hardware;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * startListening asks the sensor for one touch and hands the outcome to the listeners set;
 * stopListening cancels it. Without a sensor or an enrolled finger it does nothing.
 */
@SuppressWarnings("deprecation")
public class HsFingerPrintManagerHelper {

    public interface OnAuthenticationSucceededListener {
        void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result);
    }

    public interface OnAuthenticationErrorListener {
        void onAuthenticationError(int errorCode, CharSequence errString);
    }

    public interface OnAuthenticationFailedListener {
        void onAuthenticationFailed();
    }

    public interface OnAuthenticationHelpListener {
        void onAuthenticationHelp(int helpCode, CharSequence helpString);
    }

    private final FingerprintManager manager;
    private CancellationSignal cancellationSignal;
    private OnAuthenticationSucceededListener succeededListener;
    private OnAuthenticationErrorListener errorListener;
    private OnAuthenticationFailedListener failedListener;
    private OnAuthenticationHelpListener helpListener;

    public HsFingerPrintManagerHelper(Context context) {
        manager = context == null ? null : (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public void setOnAuthenticationSucceededListener(OnAuthenticationSucceededListener l) { succeededListener = l; }

    public void setOnAuthenticationErrorListener(OnAuthenticationErrorListener l) { errorListener = l; }

    public void setOnAuthenticationFailedListener(OnAuthenticationFailedListener l) { failedListener = l; }

    public void setOnAuthenticationHelpListener(OnAuthenticationHelpListener l) { helpListener = l; }

    public void startListening() {
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) return;
        stopListening();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (succeededListener != null) succeededListener.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorListener != null) errorListener.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                if (failedListener != null) failedListener.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (helpListener != null) helpListener.onAuthenticationHelp(helpCode, helpString);
            }
        }, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
