// Stand-in for Firebase Realtime Database: a local in-process tree of Gson JsonElements, no server.
// One tree per process, shared by every reference. Nodes are never changed in place: a write
// rebuilds the objects along its path, so a snapshot can keep the node it was given.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static final Object LOCK = new Object();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static JsonElement root = null;   // null means an empty database
    private static final List<Registration> registrations = new ArrayList<>();

    /** A value listener added on a query (or reference), live until removed. */
    static class Registration {
        final Query query;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(normalize(path));
    }

    public void goOnline() {
        // nothing to connect to
    }

    public void goOffline() {
        // nothing to disconnect from; the data stays
    }

    // ---- paths ----

    static String normalize(String path) {
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString'");
        }
        StringBuilder sb = new StringBuilder();
        // Any characters pass here; Firebase rejects keys holding ".", "#", "$", "[" or "]".
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        return sb.toString();
    }

    static String join(String parent, String child) {
        String c = normalize(child);
        if (parent.isEmpty()) return c;
        return c.isEmpty() ? parent : parent + "/" + c;
    }

    static String keyOf(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** True when a write at one path can change what is seen at the other. */
    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b)
                || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    // ---- tree ----

    static JsonElement read(String path) {
        synchronized (LOCK) {
            JsonElement node = root;
            if (path.isEmpty()) return node;
            for (String seg : path.split("/")) {
                if (!(node instanceof JsonObject)) return null;
                node = ((JsonObject) node).get(seg);
            }
            return node;
        }
    }

    static void write(String path, Object value) {
        // Gson writes the object's fields, private ones too; Firebase maps public fields and
        // getters, so stored keys can differ.
        JsonElement v = value == null ? null : clean(GSON.toJsonTree(value));
        List<Registration> toNotify = new ArrayList<>();
        synchronized (LOCK) {
            String[] segs = path.isEmpty() ? new String[0] : path.split("/");
            root = setAt(root, segs, 0, v);
            for (Registration r : registrations) {
                if (related(path, r.query.path)) toNotify.add(r);
            }
        }
        for (Registration r : toNotify) {
            postValue(r);
        }
    }

    /** Reads, lets the handler change and writes path under the lock. */
    static void transaction(String path, Transaction.Handler handler) {
        synchronized (LOCK) {
            MutableData data = new MutableData(read(path));
            // Runs once and its result is ignored; Firebase may rerun it and skips the write on
            // abort.
            handler.doTransaction(data);
            write(path, data.value);
        }
    }

    /** Returns a copy of node with v at segs[i..] (null removes; emptied objects vanish). */
    private static JsonElement setAt(JsonElement node, String[] segs, int i, JsonElement v) {
        if (i == segs.length) return v;
        TreeMap<String, JsonElement> children = new TreeMap<>();
        if (node instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) node).entrySet()) {
                children.put(e.getKey(), e.getValue());
            }
        }
        JsonElement child = setAt(children.get(segs[i]), segs, i + 1, v);
        if (child == null) {
            children.remove(segs[i]);
        } else {
            children.put(segs[i], child);
        }
        return toObject(children);
    }

    /** Deep copy with object keys sorted and JSON nulls / empty objects dropped; null if empty. */
    static JsonElement clean(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        // Arrays are kept whole here; Firebase stores them as children keyed 0, 1, 2.
        if (!e.isJsonObject()) return e.deepCopy();
        TreeMap<String, JsonElement> children = new TreeMap<>();
        for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
            JsonElement v = clean(c.getValue());
            if (v != null) children.put(c.getKey(), v);
        }
        return toObject(children);
    }

    /** A JsonObject holding the (already sorted) children, or null when there are none. */
    static JsonObject toObject(TreeMap<String, JsonElement> children) {
        if (children.isEmpty()) return null;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> c : children.entrySet()) {
            out.add(c.getKey(), c.getValue());
        }
        return out;
    }

    // ---- listeners; every callback goes through the main looper ----

    static void addRegistration(Registration r) {
        synchronized (LOCK) {
            registrations.add(r);
        }
        postValue(r);
    }

    static void removeRegistrations(String path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration r = registrations.get(i);
                if (r.listener == listener && r.query.path.equals(path)) {
                    r.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    /** Posts one delivery to a live listener; the snapshot is taken when it runs. */
    private static void postValue(final Registration r) {
        post(new Runnable() {
            @Override
            public void run() {
                if (r.active) r.listener.onDataChange(r.query.snapshot());
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
