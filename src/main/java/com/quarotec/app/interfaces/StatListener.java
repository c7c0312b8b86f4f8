package com.quarotec.app.interfaces;

import com.quarotec.app.classes.Stat;

/**
 * Задать информацию о пользователе
 */
public interface StatListener {
    //Задать информацию о пользователе
    void onStat(Stat stat);

    //Обновился ли пользователь
    void onSuccess(boolean success);

    //Обновить данные
    void refreshStat();
}
