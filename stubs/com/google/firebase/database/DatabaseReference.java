// Stand-in for Firebase Realtime Database: a path in the local in-process tree, no server.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    private static final Object PUSH_LOCK = new Object();
    private static long lastPushId = 0;

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(String path) {
        super(path, null, null, null);
    }

    public String getKey() {
        return FirebaseDatabase.keyOf(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(FirebaseDatabase.join(path, pathString));
    }

    /** A new child whose key sorts (as a string) after every key pushed before it. */
    public DatabaseReference push() {
        long id;
        synchronized (PUSH_LOCK) {
            id = Math.max(System.currentTimeMillis(), lastPushId + 1);
            lastPushId = id;
        }
        return child(String.format("-%016d", id));
    }

    public void setValue(Object value) {
        FirebaseDatabase.write(path, value);
    }

    public void setValue(Object value, final CompletionListener listener) {
        FirebaseDatabase.write(path, value);
        if (listener != null) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    /** Runs the handler on this path with no other write in between; onComplete follows on the main looper. */
    public void runTransaction(final Transaction.Handler handler) {
        FirebaseDatabase.transaction(path, handler);
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                // Always committed with no error; Firebase reports false when doTransaction
                // aborts.
                handler.onComplete(null, true, snapshot());
            }
        });
    }
}
