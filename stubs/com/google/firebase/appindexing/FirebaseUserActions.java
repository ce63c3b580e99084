// Stand-in for Firebase App Indexing's FirebaseUserActions (not served here): keeps the started
// actions by URL until they end, and answers with completed tasks.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private final Map<String, Action> started = new HashMap<>();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> start(Action action) {
        started.put(action.url, action);
        // Both calls complete at once here; the real ones report back asynchronously.
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> end(Action action) {
        started.remove(action.url);
        return Tasks.forResult(null);
    }
}
