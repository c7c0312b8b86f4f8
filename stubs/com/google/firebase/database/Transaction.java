// Stand-in for Firebase Realtime Database: a read-modify-write that runs atomically on the local tree.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData);
    }

    /** What doTransaction returns: here always a commit of the data it set. */
    public static class Result {
    }

    /**
     * Ignores resultData, which Firebase stores.
     */
    public static Result success(MutableData resultData) {
        return new Result();
    }
}
