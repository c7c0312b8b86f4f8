/*
 * Gson push payload: the wrapped NotifactionData goes under "data", with target "to" set to
 * "/topics/all" and priority "high" by default. Because NotifactionData has the same three fields,
 * one notification serializes as
 * {"data":{"data":{...},"to":...,"priority":...},"to":...,"priority":...}.
 */
package com.quarotec.app.classes;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@IgnoreExtraProperties

public class FireBaseField {

    public FireBaseField(Notifaction notifaction) {
        data=new NotifactionData(notifaction);
    }

    /**
     * Lets Firebase or Gson build an instance; data stays null.
     */
    public FireBaseField() {
    }

    @SerializedName("data")
    @Expose
    private NotifactionData data;
    @SerializedName("to")
    @Expose
    private String to="/topics/all";
    @SerializedName("priority")
    @Expose
    private String priority="high";

    public NotifactionData getData() {
        return data;
    }

    public String getTo() {
        return to;
    }

    public String getPriority() {
        return priority;
    }
}
