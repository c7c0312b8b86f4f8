package com.quarotec.app.interfaces;

/**
 * Каунтдаун тачмер
 */
public interface CoutdownListener {
    //Конец времени
    void onFinishRemainingTime();
}
