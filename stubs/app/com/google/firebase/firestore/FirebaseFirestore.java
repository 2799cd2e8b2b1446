// Stand-in for Cloud Firestore (a hosted database, not rebuilt here): an in-memory document store. It starts
// empty, or from the JSON file of documents named by the system property "firestore.data"
// ({"collection/doc": {fields}, ...}). As with the real one, tasks complete and listeners are called on the
// main looper a little later (LATENCY ms), so the screen is drawn before answers arrive.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class FirebaseFirestore {
    static final long LATENCY = 50;
    private static FirebaseFirestore instance;
    final Map<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Query.Listener> listeners = new ArrayList<>();
    private FirebaseFirestoreSettings settings;

    /**
     * Needs no FirebaseApp here; Firestore's getInstance throws IllegalStateException when the
     * default app was never initialized.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            String file = System.getProperty("firestore.data");
            if (file != null) instance.load(file);
        }
        return instance;
    }

    /** The stand-in's own entry: drops every document and listener, as a fresh start would. */
    public static synchronized void reset() {
        instance = null;
    }

    private void load(String file) {
        try (Reader reader = new FileReader(file)) {
            Map<String, Map<String, Object>> data = new Gson().fromJson(reader, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, Object>>>() {}.getType());
            for (Map.Entry<String, Map<String, Object>> e : data.entrySet()) {
                documents.put(e.getKey(), (Map<String, Object>) normalize(e.getValue()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("firestore.data: " + file, e);
        }
    }

    /** JSON numbers come back as Long when whole, as Firestore returns them; maps and lists are copied. */
    static Object normalize(Object value) {
        // Any whole Double becomes Long, including ones the app writes; Firestore keeps a written
        // 2.0 as a Double.
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) return ((Double) value).longValue();
        if (value instanceof Map) {
            Map<String, Object> copy = new java.util.HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) copy.put((String) e.getKey(), normalize(e.getValue()));
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : (List<?>) value) copy.add(normalize(o));
            return copy;
        }
        if (value == FieldValue.SERVER_TIMESTAMP) return new Date();
        return value;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // Accepted at any time here; Firestore throws IllegalStateException once the instance has
        // been used.
        this.settings = settings;
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    /** Runs the operation at once, in order; its task completes on the main looper after LATENCY. */
    <T> Task<T> run(Callable<T> operation) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // Runs on the caller's thread before returning, where Firestore does the work in the
            // background.
            T result = operation.call();
            main.postDelayed(() -> source.setResult(result), LATENCY);
        } catch (Exception e) {
            main.postDelayed(() -> source.setException(e), LATENCY);
        }
        return source.getTask();
    }

    void written(String path) {
        String parent = path.substring(0, path.lastIndexOf('/'));
        for (Query.Listener listener : new ArrayList<>(listeners)) {
            if (listener.query.path.equals(parent)) listener.fire();
        }
    }
}
