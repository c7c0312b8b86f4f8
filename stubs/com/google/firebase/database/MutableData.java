// Stand-in for Firebase Realtime Database: the value a transaction reads and sets.
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class MutableData {
    JsonElement value;   // null when there is nothing here

    MutableData(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, valueType);
    }

    public void setValue(Object value) {
        this.value = value == null ? null : FirebaseDatabase.GSON.toJsonTree(value);
    }
}
