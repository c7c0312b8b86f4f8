/*
 * Plain data holder for one notification entry with a title, message and url, each starting null.
 * The no-argument constructor and the getter/setter pairs give Firebase Realtime Database's class
 * mapping the shape it fills from stored records.
 */
package com.quarotec.app.classes;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Keys in a stored record that have no matching property are skipped instead of failing the
 * mapping.
 */
@IgnoreExtraProperties
public class Notifaction {

    private String userName=null;
    private String title=null;
    private String message=null;
    private String url=null;

    public Notifaction(){

    }
    public Notifaction(String userName){
        this.userName=userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
