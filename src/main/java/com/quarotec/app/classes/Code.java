/*
 * Firebase record of a code string stamped with the current user's uid and AppHelper's time. Both
 * constructors read Session.getUser(), so a signed-in session user is a precondition, including
 * for the no-arg one.
 */
package com.quarotec.app.classes;

import com.google.firebase.database.IgnoreExtraProperties;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.helper.Session;

@IgnoreExtraProperties
public class Code {
    private String code="";
    /**
     * The field initializer already stamps the time; the constructors stamp it again.
     */
    private long time=AppHelper.getTime();
    private String Uid=null;

    public Code(){
        Uid= Session.getUser().getUid();
        time=AppHelper.getTime();
    }
    public Code(String code){
        this.code=code;
        time=AppHelper.getTime();
        Uid= Session.getUser().getUid();
    }

    public String getCode() {
        return code;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return Uid;
    }
}
