// Stand-in for Firebase Cloud Messaging: keeps the subscribed topics in this process (TOPICS), contacts no server.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    public static final Set<String> TOPICS = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    /**
     * Completes at once; the real subscription is asynchronous.
     */
    public Task<Void> subscribeToTopic(String topic) {
        TOPICS.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        TOPICS.remove(topic);
        return Tasks.forResult(null);
    }
}
