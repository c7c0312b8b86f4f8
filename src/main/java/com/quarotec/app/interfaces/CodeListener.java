package com.quarotec.app.interfaces;

import com.quarotec.app.classes.Code;

import java.util.List;

/**
 * Поймать коды
 */
public interface CodeListener {
    //Обработать коды
    void onCodes(List<Code> codes);

    //Количество кодов
    void onCodeCount(long count);
}
