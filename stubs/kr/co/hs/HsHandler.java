// Replacement for the maker's library HsHandler: a main-thread Handler that passes each message to its OnHandleMessage.
package kr.co.hs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HsHandler extends Handler {
    public interface OnHandleMessage {
        boolean handleMessage(Message message);
    }

    public HsHandler(OnHandleMessage onHandleMessage) {
        super(Looper.getMainLooper(), onHandleMessage::handleMessage);
    }
}
