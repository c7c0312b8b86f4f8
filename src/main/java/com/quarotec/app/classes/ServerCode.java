/*
 * Gson target for a server reply, mapping the JSON key "bonuskod" to a field that stays null when
 * the key is absent.
 */
package com.quarotec.app.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerCode {

    @SerializedName("bonuskod")
    @Expose
    private String bonuskod;

    public String getBonuskod() {
        return bonuskod;
    }

}
