package com.quarotec.app.interfaces;

import com.quarotec.app.classes.Notifaction;

import java.util.List;

/**
 * Поймать нотфикации
 */
public interface NotifactionListener {
    //Задаст значение
    void onNotifactions(List<Notifaction> notifactions);
}
