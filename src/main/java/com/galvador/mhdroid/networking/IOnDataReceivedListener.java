package com.galvador.mhdroid.networking;

/**
 * Interfejs służący do interakcji z innymi klasami przy
 * pobieraniu zawartości
 *
 */
public interface IOnDataReceivedListener {

    /**
     * Operacja przy pobraniu zawartości danych z sieci
     *
     * @param data
     */
    void onDataReceive(String data);

    /**
     * Operacja przy błędnym pobraniu danych (wyjątek lub inne coś nie tak)
     */
    void onDataReceiveFail(String message);
}
