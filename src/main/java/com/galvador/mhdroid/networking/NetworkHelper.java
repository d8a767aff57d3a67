package com.galvador.mhdroid.networking;

import com.galvador.mhdroid.base.IDefine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Klasa pomocnicza do pobierania zawartości (tekstowej) podanego <u>url</u>
 * Używana głownie przez {@link WebServiceRequest}
 *
 */
public final class NetworkHelper implements IDefine {

    /**
     * Prywatny konstruktor
     */
    private NetworkHelper() {
    }

    /**
     * This relies on URL.getContent returning an InputStream. Any other content object fails the
     * cast with ClassCastException. The HTTP status is not checked here.
     */
    static String fetchData(String urlString) throws IOException {
        URL url;
        Object data;
        url = new URL(urlString);
        data = url.getContent();
        return getStringFromInputStream((InputStream) data);
    }

    /**
     * Grab the content from the provided InputStream and return it as a String.
     *
     * @param data Any InputStream from which to read
     * @return String with the data from the InputStream
     * @throws IOException If unable to read the InputStream
     */
    private static String getStringFromInputStream(InputStream data)
            throws IOException {
        BufferedReader r;
        try {
            // InputStreamReader throws NullPointerException for a null stream, and that is turned
            // into an IOException here.
            r = new BufferedReader(new InputStreamReader(data));
        } catch (NullPointerException e) {
            throw new IOException("Błąd pobierania danych!");
        }
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null) {
            total.append(line);
        }
        r.close();
        return total.toString();
    }


    static String fetchDataWithConnection(String urlString) throws IOException {

        // setDefault replaces the authenticator for the whole process, so it applies to every URL
        // connection in the app. It is set again on every call.
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication("<USER>", "<PASSWORD>".toCharArray());
            }
        });
        Object data;
        HttpURLConnection myCon;
        String response;
        myCon = (HttpURLConnection) new URL(urlString).openConnection();
        myCon.setUseCaches(false);
        myCon.connect();
        // Any exception here is rethrown as an IOException with the "Brak pliku: " prefix. That
        // includes getContent failing on an error status and the non-2xx check below. The finally
        // block always disconnects.
        try {
            data = myCon.getContent();
            response = getStringFromInputStream((InputStream) data);
            if (myCon.getResponseCode() < 200 || myCon.getResponseCode() > 299) {
                // For example, " 404 Not Found", which then gets the prefix from the catch block.
                response = " " + myCon.getResponseCode() + " " + myCon.getResponseMessage();
                myCon.disconnect();
                throw new IOException(response);
            }
        } catch (Exception e) {
            response = "Brak pliku: " + e.getMessage();
            throw new IOException(response);
        } finally {
            myCon.disconnect();
        }
        return response;
    }


}
