// Stand-in for Firebase Realtime Database: a read of one path of the local tree, optionally
// filtered by orderByChild(..).startAt(..).endAt(..) (child values compared as strings).
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

public class Query {
    final String path;
    private final String orderKey;
    private final String start;
    private final String end;

    Query(String path, String orderKey, String start, String end) {
        this.path = path;
        this.orderKey = orderKey;
        this.start = start;
        this.end = end;
    }

    /**
     * Calling orderByChild again replaces the key here, whereas Firebase throws.
     */
    public Query orderByChild(String key) {
        return new Query(path, key, start, end);
    }

    public Query startAt(String value) {
        return new Query(path, orderKey, value, end);
    }

    public Query endAt(String value) {
        return new Query(path, orderKey, start, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addRegistration(new FirebaseDatabase.Registration(this, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    /** Removes this listener's value registrations on this path. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.removeRegistrations(path, listener);
    }

    /** The current state of this query. */
    DataSnapshot snapshot() {
        JsonElement node = FirebaseDatabase.read(path);
        if (orderKey != null) node = filter(node);
        return new DataSnapshot(FirebaseDatabase.keyOf(path), node);
    }

    private JsonElement filter(JsonElement node) {
        TreeMap<String, JsonElement> kept = new TreeMap<>();
        if (node instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) node).entrySet()) {
                JsonElement v = e.getValue() instanceof JsonObject
                        ? ((JsonObject) e.getValue()).get(orderKey) : null;
                // Children lacking the ordered key are dropped even when only endAt is set;
                // Firebase sorts a missing value first, so endAt alone would keep them.
                if (v == null || !v.isJsonPrimitive()) continue;
                String s = v.getAsString();
                if ((start == null || s.compareTo(start) >= 0) && (end == null || s.compareTo(end) <= 0)) {
                    kept.put(e.getKey(), e.getValue());
                }
            }
        }
        return FirebaseDatabase.toObject(kept);
    }
}
