package com.quarotec.app.interfaces;

import com.quarotec.app.classes.Config;

/**
 * Получение конфигурации
 */
public interface ConfigListener {
    //Полученная конфигурация
    void onConfig(Config config);
}
