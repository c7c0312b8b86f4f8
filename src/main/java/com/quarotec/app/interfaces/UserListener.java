package com.quarotec.app.interfaces;

import com.quarotec.app.classes.User;

/**
 * Информация о юзере
 */
public interface UserListener {
    //Юзер
    void onUser(User user);
}
