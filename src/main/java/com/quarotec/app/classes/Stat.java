/*
 * Firebase record of an integer amount for one user plus a last-update time. The time is stamped
 * when the object is built.
 */
package com.quarotec.app.classes;

import com.google.firebase.database.IgnoreExtraProperties;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.helper.Session;

@IgnoreExtraProperties

public class Stat {
    private int amount=0;

    private String Uid=null;
    private long lastTime= AppHelper.getTime();


    /**
     * Used by Firebase when reading; Uid stays null and amount 0 until mapped.
     */
    public Stat() {

    }

    /**
     * Requires a signed-in session user, since the uid is read from Session.
     */
    public Stat(int amount) {
        this.amount = amount;
        Uid= Session.getUser().getUid();

    }

    public int getAmount() {
        return amount;
    }

    public String getUid() {
        return Uid;
    }

    public long getLastTime() {
        return lastTime;
    }
}
