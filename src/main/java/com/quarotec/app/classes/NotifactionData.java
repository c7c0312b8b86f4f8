/*
 * Gson wrapper placing a Notifaction under "data", with the same topic and priority defaults as
 * FireBaseField. It forms the inner layer of that payload, so the defaults appear twice.
 */
package com.quarotec.app.classes;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@IgnoreExtraProperties

public class NotifactionData {

    public NotifactionData(Notifaction notifaction) {
        data=notifaction;
    }

    /**
     * Lets Firebase or Gson build an instance; data stays null.
     */
    public NotifactionData() {
    }

    @SerializedName("data")
    @Expose
    private Notifaction data;
    @SerializedName("to")
    @Expose
    private String to="/topics/all";
    @SerializedName("priority")
    @Expose
    private String priority="high";

    public Notifaction getData() {
        return data;
    }

    public String getTo() {
        return to;
    }

    public String getPriority() {
        return priority;
    }
}
