/*
 * Firebase user profile holding a name, uid, reference, push code, admin flag and creation-time
 * stamp. MainActivity treats a null userName as an unfinished profile and shows the profile form,
 * and it shows the admin button only when isAdmin is true.
 */
package com.quarotec.app.classes;

import com.google.firebase.database.IgnoreExtraProperties;
import com.quarotec.app.helper.AppHelper;

@IgnoreExtraProperties
public class User {

    private String userName=null;
    private String Uid=null;
    private String reference=null;

    private String pushCode=null;

    /**
     * Stamped with AppHelper's time when the object is built, including when Firebase builds one
     * to read a snapshot.
     */
    private long lastTime= AppHelper.getTime();
    /**
     * Starts false in every constructor and has no setter.
     */
    private boolean admin=false;

    /**
     * Needed for Firebase deserialization; all fields start null, except the admin flag and time
     * stamp.
     */
    public User(){
        admin=false;

    }
    public User(String Uid){
        this.Uid=Uid;
        admin=false;

    }
    public User(String userName,String Uid){
        this.userName=userName;
        this.Uid=Uid;
        admin=false;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUid(String uid) {
        Uid = uid;
    }
    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }


    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return Uid;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getPushCode() {
        return pushCode;
    }

    public void setPushCode(String pushCode) {
        this.pushCode = pushCode;
    }

    public long getLastTime() {
        return lastTime;
    }
}
