/*
 * Reads and writes the Firebase Realtime Database nodes stat, code, notifaction, user and config
 * for the app. Public methods start a read, write or listener and return this so calls chain;
 * results, where any, arrive later on the listener interfaces kept in fields, so a listener must
 * be stored before its callback fires. Entries under stat and code are keyed by the userName of
 * AppHelper's User, entries under user by Session's uid, so both must be set first. Balance
 * changes go through addAmount's transaction, and the config listener stays attached until
 * removeListener.
 */
package com.quarotec.app.helper;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quarotec.app.classes.Code;
import com.quarotec.app.classes.Config;
import com.quarotec.app.classes.Notifaction;
import com.quarotec.app.classes.Stat;
import com.quarotec.app.classes.User;
import com.quarotec.app.interfaces.CodeListener;
import com.quarotec.app.interfaces.ConfigListener;
import com.quarotec.app.interfaces.NotifactionListener;
import com.quarotec.app.interfaces.StatListener;
import com.quarotec.app.interfaces.SuccessListener;
import com.quarotec.app.interfaces.UserListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseController {
    private final String TAG = "FirebaseController";

    private StatListener statListener;
    private CodeListener codeListener;
    private NotifactionListener notifactionListener;
    private UserListener userListener;
    private ConfigListener configListener;

    /**
     * Fails with a NullPointerException if AppHelper holds no User; the result is the child key
     * under stat and code.
     */
    private String getUserName() {
        return AppHelper.getUser().getUserName();
    }

    private DatabaseReference getDatabase(String databaseName) {
        return FirebaseDatabase.getInstance().getReference(databaseName);
    }

    private DatabaseReference getStat() {
        return getDatabase("stat");
    }

    private DatabaseReference getCode() {
        return getDatabase("code");
    }

    private DatabaseReference getNotifaction() {
        return getDatabase("notifaction");
    }

    private DatabaseReference getUser() {
        return getDatabase("user");
    }

    private DatabaseReference getConfig() {
        return getDatabase("config");
    }

    public NotifactionListener getNotifactionListener() {
        return notifactionListener;
    }

    public void setNotifactionListener(NotifactionListener notifactionListener) {
        this.notifactionListener = notifactionListener;
    }

    public UserListener getUserListener() {
        return userListener;
    }

    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
    }


    public ConfigListener getConfigListener() {
        return configListener;
    }

    public void setConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
    }

    public CodeListener getCodeListener() {
        return codeListener;
    }

    public void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    private void setStatListener(StatListener statListener) {
        this.statListener = statListener;
    }

    private StatListener getStatListener() {
        return statListener;
    }

    /**
     * Reads stat/<userName> once; the listener then gets onSuccess followed by onStat.
     */
    public FirebaseController getStat(StatListener statListener) {
        setStatListener(statListener);
        syncStat();
        return this;
    }

    /**
     * Attaches configEventListener, which fires now with the current value and again on every
     * change until removeListener; AppHelper.sync stores the returned controller.
     */
    public FirebaseController configListener(ConfigListener configListener) {
        setConfigListener(configListener);
        getConfig().addValueEventListener(configEventListener);
        return this;
    }

    /**
     * Overwrites the whole config node with the local Config; when AppHelper holds none this
     * writes null, which deletes the node, and an attached config listener then writes a default
     * Config back.
     */
    public FirebaseController syncConfig() {
        getConfig().setValue(AppHelper.getConfig());
        return this;
    }

    /**
     * Works in two reads: the internal StatListener installed here receives the first syncStat
     * result, which creates a default Stat if none exists, then adds amount to
     * stat/<userName>/amount by transaction, stamps lastTime, restores the caller's listener and
     * reads again so the caller gets onSuccess and onStat. The internal onSuccess is empty, so the
     * caller never sees the first read. completionListener reports the transaction.
     */
    public FirebaseController addStatCount(final StatListener _statListener, final int amount, final DatabaseReference.CompletionListener completionListener) {
        statListener = new StatListener() {
            @Override
            public void refreshStat() {

            }

            @Override
            public void onStat(Stat data) {
                addAmount(getStat().child(getUserName()).child("amount"), amount, completionListener);
                // lastTime takes the device clock from AppHelper.getTime, not a server timestamp.
                getStat().child(getUserName()).child("lastTime").setValue(AppHelper.getTime());
                setStatListener(_statListener);
                syncStat();
            }

            @Override
            public void onSuccess(boolean success) {

            }
        };
        setStatListener(statListener);
        syncStat();
        return this;
    }

    /**
     * Adds amount to the number at ref in one transaction, so that amounts added at the same time
     * from here or from other devices all count.
     */
    private void addAmount(final DatabaseReference ref, final int amount, final DatabaseReference.CompletionListener completionListener) {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                // Firebase may run doTransaction several times with newer data, so the sum is
                // computed only from currentData; an absent value counts as 0, e.g. absent plus
                // 100 gives 100, and 250 plus -2000 gives -1750.
                Integer current = currentData.getValue(Integer.class);
                currentData.setValue((current == null ? 0 : current) + amount);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                // Only the error, null on success, and the reference are passed on; the committed
                // flag is dropped.
                if (completionListener != null) completionListener.onComplete(databaseError, ref);
            }
        });
    }

    /**
     * Stores the code under a new push key below code/<userName> without waiting for that write,
     * then deducts the buy price, -2000 when no Config is loaded.
     */
    public FirebaseController addCode(String code, StatListener _statListener, DatabaseReference.CompletionListener completionListener) {
        getCode().child(getUserName()).push().setValue(new Code(code));
        return addStatCount(_statListener, AppConfig.getBuyAmount(true), completionListener);
    }

    public FirebaseController newNotifaction(Notifaction notifaction, DatabaseReference.CompletionListener completionListener) {
        // push creates a new unique child, so every call adds an entry rather than replacing one.
        getNotifaction().push().setValue(notifaction, completionListener);
        return this;
    }


    public FirebaseController codeListener(CodeListener codeListener) {
        setCodeListener(codeListener);
        // The listener is never removed, so every later change reports the count first and then
        // the full list of codes.
        getCode().child(getUserName()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                getCodeListener().onCodeCount(dataSnapshot.getChildrenCount());
                List<Code> lis = new ArrayList<>();
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    Code code = item.getValue(Code.class);
                    lis.add(code);
                }

                getCodeListener().onCodes(lis);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return this;
    }
    public FirebaseController notifactionListener(NotifactionListener notifactionListener){
        setNotifactionListener(notifactionListener);
        // Also stays attached; each change delivers the whole notifaction node as a list, in the
        // node's key order.
        getNotifaction().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Notifaction> lis = new ArrayList<>();
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    Notifaction notifaction = item.getValue(Notifaction.class);
                    lis.add(notifaction);
                }

                getNotifactionListener().onNotifactions(lis);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return this;
    }


    /**
     * Reads stat/<userName> once and requires a stored StatListener. A Stat without Uid gets
     * Session's uid written to its Uid child; a missing or unparseable Stat is replaced by a
     * default Stat in the database and passed on as one. On cancel the listener gets only
     * onSuccess(false).
     */
    private void syncStat() {
        getStat().child(getUserName()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Stat stat = null;
                Log.d(TAG, "onDataChange: " + dataSnapshot.toString());
                try {
                    stat = dataSnapshot.getValue(Stat.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, "onDataChange: " + ex.toString());
                }
                if (stat != null) {
                    if (stat.getUid() == null) {
                        getStat().child(getUserName()).child("Uid").setValue(Session.getUser().getUid());
                    }
                }
                if (stat == null) {
                    stat = new Stat();
                    getStat().child(getUserName()).setValue(new Stat());
                }

                getStatListener().onSuccess(true);
                getStatListener().onStat(stat);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "Failed to read value.", error.toException());
                getStatListener().onSuccess(false);
            }
        });
    }

    /**
     * Held in a field so removeListener can pass the same instance that configListener attached; a
     * new instance would not match.
     */
    ValueEventListener configEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Config config = null;
            Log.d(TAG, "onDataChange: " + dataSnapshot.toString());
            try {
                config = dataSnapshot.getValue(Config.class);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d(TAG, "onDataChange: " + ex.toString());
            }


            if (config == null) {
                config = new Config();
                // Only a missing config is written; one that fails to load is left as it is for everyone.
                if (!dataSnapshot.exists()) getConfig().setValue(config);
            }

            try {
                // Exceptions thrown by the receiver are caught here so they don't escape into the
                // database callback.
                getConfigListener().onConfig(config);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    public void removeListener() {
        // Detaches only the config listener; code and notifaction listeners added by this
        // controller stay attached.
        getConfig().removeEventListener(configEventListener);
    }

    public FirebaseController saveUser(final UserListener userListener) {
        // Refreshes the stored push token, writes the whole User under user/<uid>, and only after
        // that write completes, with or without error, reads it back through userListener.
        AppHelper.getUser().setPushCode(FirebaseInstanceId.getInstance().getToken());

        getUser().child(Session.getUser().getUid()).setValue(AppHelper.getUser(), new DatabaseReference.CompletionListener() {

            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                userListener(userListener);
            }
        });
        return this;
    }

    public FirebaseController isThereUserName(final String userName, final boolean addRef, final SuccessListener successListener) {
        Log.d(TAG, "isThereUserName: ");
        // Ordering by userName with the same start and end value matches users whose userName
        // equals it exactly.
        getUser().orderByChild("userName").startAt(userName).endAt(userName).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "onDataChange: ");
                if (addRef)
                    if (dataSnapshot.exists()) {
                        // credit the referring user with the reference amount
                        getStat().child(userName).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Stat stat = null;
                                Log.d(TAG, "onDataChange: " + dataSnapshot.toString());
                                try {
                                    stat = dataSnapshot.getValue(Stat.class);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Log.d(TAG, "onDataChange: " + ex.toString());
                                }
                                // A missing or unparseable Stat is replaced by one holding the
                                // reference amount, 100 with no Config; an existing one gets it
                                // added by transaction.
                                if (stat == null) {
                                    getStat().child(userName).setValue(new Stat(AppConfig.getReferanceAmount()));
                                } else {
                                    addAmount(getStat().child(userName).child("amount"), AppConfig.getReferanceAmount(), null);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                Log.w(TAG, "Failed to read value.", error.toException());
                                if (getStatListener() != null) getStatListener().onSuccess(false);
                            }
                        });
                    }

                Log.d(TAG, "onDataChange: " + dataSnapshot.exists());
                // Called as soon as the lookup ends, without waiting for the credit above; on
                // cancel successListener is never called.
                successListener.isThere(dataSnapshot.exists());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: ");
            }
        });
        return this;
    }

    public FirebaseController userListener(UserListener userListener) {
        setUserListener(userListener);
        // Reads user/<uid> once: a missing or unparseable User is replaced by a new User(uid) in
        // the database, an existing one gets lastTime set to now, and either is passed to the
        // stored UserListener.
        getUser().child(Session.getUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user = null;
                Log.d(TAG, "onDataChange:User " + dataSnapshot.toString());
                try {
                    user = dataSnapshot.getValue(User.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, "onDataChange:User " + ex.toString());
                }


                if (user == null) {
                    user = new User(Session.getUser().getUid());
                    getUser().child(Session.getUser().getUid()).setValue(user);
                } else {
                    getUser().child(Session.getUser().getUid()).child("lastTime").setValue(AppHelper.getTime());
                }

                try {
                    getUserListener().onUser(user);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return this;
    }
}
