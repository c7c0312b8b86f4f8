package com.quarotec.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quarotec.app.helper.AppHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.WebRouting;

/** Runs the app as a user would: starts, taps and types under Robolectric. */
class AppRun {

    /** A new process: empties the database and AppHelper's statics, which outlive a test. */
    static void reset() {
        // Installed on every reset, before the database is cleared or any activity starts.
        WebRouting.install();
        AppHelper.setUser(null);
        AppHelper.setConfig(null);
        // Only these roots are cleared. Data under any other root carries over to the next test.
        for (String root : new String[]{"user", "stat", "code", "notifaction", "config"}) {
            db(root).setValue(null);
        }
        idle();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The value stored at path, read through the database's own single-event listener. */
    static <T> T read(String path, Class<T> type) {
        // A one-element array, so the anonymous listener can store the snapshot.
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // If the event has not been delivered by now, snapshot[0] is still null.
        idle();
        return snapshot[0].getValue(type);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, giving Volley's network threads real time. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit, polling every 20 ms (about 500 polls) with the main looper idled each
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Idles first so pending fragment transactions have been committed before the lookup.
     */
    static Fragment shown(Activity activity) {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.main_frame);
    }

    /**
     * Sets the text directly: no focus, no keyboard, no click.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Starts the app with nobody signed in and signs in through the login screen. */
    static MainActivity signIn(String email) {
        MainActivity activity = start();
        type(activity, R.id.email, email);
        type(activity, R.id.password, "secret");
        tap(activity, R.id.login);
        return activity;
    }

    /** Signs in as a new user, picks the user name and follows the app's restart to the main screen. */
    static MainActivity named(String email, String userName) {
        MainActivity activity = signIn(email);
        type(activity, R.id.user_name, userName);
        tap(activity, R.id.save);
        // Saving the name finishes this activity and starts a new MainActivity. That started
        // intent is launched here.
        return start(nextStarted());
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The rows a list (RecyclerView) shows. */
    static ViewGroup rows(Activity activity, int listId) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
    }

    /**
     * Depth-first search in child order, the root included. Returns the first match, or null if
     * there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
