/*
 * Sends a JSON body as an HTTP POST to a script on the configured server and returns the reply
 * text. The constructor derives the root URL from shared preferences. Callers then set the
 * function name, query pairs and JSON and call execute, which checks connectivity, appends the
 * query built by CreateStrToConnect, writes the body and reads the reply. A reply outside 2xx is
 * logged and then raised as IOException. Pairs and body stay in the fields, so a reused instance
 * resends them.
 */
package com.galvador.mhdroid.networking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.galvador.mhdroid.base.IDefine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpPostRequest implements IDefine {

    /**
     * Query parameters, stored URL-encoded when added. A repeated key replaces the earlier value,
     * and because HashMap keeps no order, the order of parameters in the URL is not fixed.
     */
    private final Map<String, String> nameValuePairs = new HashMap<>();
    private String mRootUrl;
    private String mFunctionName;
    /**
     * Starts as an empty string, not null, so execute can call isEmpty on it directly.
     */
    private String mJsonStr = "";
    private String mFunctionKey;
    private NetworkStatusChecker mNetworkStatusChecker;

    public HttpPostRequest( Context context, String mExtFileName) {

        try{
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String ServerIP = pref.getString("DEFAULT_SERVER_IP", "");
            // An empty preference falls back to SettingsActivityIpSerwera.
            if (ServerIP == null || ServerIP.isEmpty()) {
                ServerIP = SettingsActivityIpSerwera;
            }
            if (!ServerIP.toLowerCase().startsWith("http")) {
                ServerIP = "http://" + ServerIP;
            }
            mFunctionKey = DefaultFunctionParameter;
            if (pref.getString("DEVICEID_KEY", "").equals("debug")) {
                setRootUrl((ServerIP + "/mhdroid_debug/" + mExtFileName));
            } else {
                setRootUrl((ServerIP + "/mhdroid/" + mExtFileName));
            }
        }catch (Throwable e)
        {
            Log.e(DEBUG_TAG_APP, e.getMessage());
        }
        mNetworkStatusChecker = new NetworkStatusChecker(context);
    }

    public String getRootUrl() {
        return mRootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.mRootUrl = rootUrl;
    }
   public void setJSONStr(String jsonStr) { this.mJsonStr = jsonStr; }

    public void setFunctionName(String functionName) {
        this.mFunctionName = functionName;
    }

    /**
     * execute http post method
     *
     * @throws IOException
     */
    public String execute() throws IOException {
        // An empty body is replaced by the text "Data is empty" before sending, and the field
        // keeps that text for later calls.
        if(mJsonStr.isEmpty()){
            Log.i(DEBUG_TAG_APP, "execute");
            mJsonStr = "Data is empty";
        }
        if (!mNetworkStatusChecker.isOnline()) {
            throw new IOException(NETWORK_UNAVAILABLE);
        }

        String requestUrl = CreateStrToConnect();

        // Create URL
        URL endpoint = new URL(requestUrl);
        String responseStr;
        HttpURLConnection urlConnection;
        // Create connection
        urlConnection = (HttpURLConnection) endpoint.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
        urlConnection.setRequestProperty("Accept", "application/json");
        // Basic auth joins user and password with a colon and Base64-encodes the result without
        // line breaks. For example, "u:p" gives "Basic dTpw".
        String userpass = "<USER>" + ":" + "<PASSWORD>";
        String basicAuth = "Basic " + Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP);
        urlConnection.setRequestProperty("Authorization", basicAuth);
        urlConnection.setDoOutput(true);
        // try-with-resources closes the output stream after the body is written, before the status
        // is read.
        try (OutputStream os = urlConnection.getOutputStream()) {
            byte[] input = mJsonStr.getBytes("utf-8");
            os.write(input, 0, input.length);
        }

        // Read from the InputStream
        int status= urlConnection.getResponseCode();
        InputStream in;
        // For statuses of 400 and above the body comes from getErrorStream, because getInputStream
        // throws for them.
        if (status>= HttpURLConnection.HTTP_BAD_REQUEST)
            in = urlConnection.getErrorStream();
        else
            in = urlConnection.getInputStream();
        // An error answer without a body has no error stream.
        responseStr = in != null ? getStringFromInputStream(in) : "";
        urlConnection.disconnect();
        // Throw an exception if we don't have a 2XX response.
        if (status < 200 || status >= 300) {
            Log.d(DEBUG_TAG_APP, "Server Response: " + responseStr);
            Log.d(DEBUG_TAG_APP, "Server Status Code: " + status);
            throw new IOException("HTTP Error: " + status);
        }
        Log.d(DEBUG_TAG_APP, "Server Response: " + responseStr);

        return responseStr;
    }


    /**
     * Grab the content from the provided InputStream and return it as a String.
     *
     * @param data Any InputStream from which to read
     * @return String with the data from the InputStream
     * @throws IOException If unable to read the InputStream
     */
    private static String getStringFromInputStream(InputStream data) throws IOException {
        // Lines are joined with no separator, so "a\nb" comes back as "ab". The reader decodes
        // with the platform default charset.
        BufferedReader r = new BufferedReader(new InputStreamReader(data));
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null) {
            total.append(line);
        }
        r.close();
        return total.toString();
    }


    /**
     * check enter fields and add them
     *
     * @param key
     * @param value
     * @return
     */
    public boolean addKeyAndValue(String key, String value) throws IOException {
        // A null or empty value is rejected with IOException. Other values are stored URL-encoded,
        // so "a b&c" becomes "a+b%26c".
        if ((!(value == null)) && (!value.isEmpty()))
            nameValuePairs.put(key, URLEncoder.encode(value, "UTF-8"));
        else
            throw new IOException("Bad value for web request: " + value);
        return true;
    }


    private String CreateStrToConnect() {
        StringBuilder requestString = new StringBuilder();

        requestString.append(mRootUrl);
        requestString.append("?");


        // The function pair is left out when no name is set, which gives for example "root?&k=v"
        // when pairs exist.
        if (mFunctionName != null && !mFunctionName.isEmpty())
            requestString.append(mFunctionKey)
                    .append("=")
                    .append(mFunctionName);

        // Each pair is followed by '&' and the last one is trimmed off. With function key "fn",
        // name "get" and pair a=1 the result is "root?fn=get&a=1". With no pairs the URL ends
        // after the function pair, or right after '?'.
        if (!nameValuePairs.isEmpty()) {
            requestString.append("&");
            for (Map.Entry<String, String> entry : nameValuePairs.entrySet()) {
                requestString.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("&");
            }
            // usunięcie końcowego '&'
            requestString.setLength(requestString.length() - 1);
        }
        return requestString.toString();
    }
}
