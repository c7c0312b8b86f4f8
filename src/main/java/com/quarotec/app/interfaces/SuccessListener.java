package com.quarotec.app.interfaces;

/**
 * Прверось успешно или нет
 */
public interface SuccessListener {
    //Прошел ли процесс
    void onSuccess(boolean success);

    //Есть ли запись
    void isThere(boolean there);
}
