/*
 * Builds a query URL from the configured server, a script file name, a function name and key/value
 * pairs, then fetches the reply text through NetworkHelper.fetchDataWithConnection. The
 * constructor fills the root folder, file name and function key from preferences and defaults.
 * Callers then add pairs and set the function name. execute checks connectivity and requests the
 * string that toString produces. Pairs stay in the map, so repeated execute calls resend them.
 */
package com.galvador.mhdroid.networking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvador.mhdroid.base.IDefine;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebServiceRequest implements IDefine {

    /**
     * Query parameters. String values are URL-encoded, integers are stored as their decimal text,
     * and a repeated key overwrites the earlier value. Their order in the URL follows HashMap
     * iteration and is not fixed.
     */
    private final Map<String, String> nameValuePairs = new HashMap<>();
    private String mRootUrl;
    private String mFileName;
    private String mFunctionName;
    private String mFunctionKey;
    private NetworkStatusChecker mNetworkStatusChecker;

    public String getRootUrl() {
        return mRootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.mRootUrl = rootUrl;
    }

    public WebServiceRequest(Context context, String mExtFileName) {

        // UZupelnie nazwa serwera
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String ServerIP = pref.getString("DEFAULT_SERVER_IP", "");
        if (ServerIP == null || ServerIP.isEmpty()) {
            ServerIP = SettingsActivityIpSerwera;
        }
        if (!ServerIP.toLowerCase().startsWith("http")) {
            ServerIP = "http://" + ServerIP;
        }
        mRootUrl = pref.getString("DEVICEID_KEY", "").equals("debug") ? ServerIP + "/mhdroid_debug/" : ServerIP + "/mhdroid/";
        // An empty argument falls back to Default_filename. A null argument throws
        // NullPointerException at isEmpty.
        mFileName = (mExtFileName.isEmpty()) ? Default_filename : mExtFileName;
        mFunctionKey = DefaultFunctionParameter;
        mNetworkStatusChecker = new NetworkStatusChecker(context);
    }

    public String execute() throws IOException {
        // If isOnline reports false, IOException with NETWORK_UNAVAILABLE is thrown before any
        // connection is opened.
        String urlString = toString();
        if (!mNetworkStatusChecker.isOnline()) {
            throw new IOException(NETWORK_UNAVAILABLE);
        }
        return NetworkHelper.fetchDataWithConnection(urlString);
    }


    /**
     * check enter fields and add them
     *
     * @param key
     * @param value
     * @return
     */
    public boolean addKeyAndValue(String key, String value) throws IOException {
        if ((!(value == null)) && (!value.isEmpty()))
            nameValuePairs.put(key, URLEncoder.encode(value, "UTF-8"));
        else
            throw new IOException("Invalid value for web request: " + value);
        return true;
    }

    /**
     * check enter fields and add them
     *
     * @param key
     * @param value
     * @return
     */
    public boolean addKeyAndValue(String key, int value) {
        // The integer is stored as decimal text, with no encoding and no empty check, so -5
        // becomes "-5".
        nameValuePairs.put(key, String.valueOf(value));
        return true;
    }

    @Override
    public String toString() {
        StringBuilder requestString = new StringBuilder();

        // The function pair is always written. With no name set, StringBuilder appends the text
        // "null".
        requestString.append(mRootUrl)
                .append(mFileName)
                .append("?")
                .append(mFunctionKey)
                .append("=")
                .append(mFunctionName);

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

    public void setFunctionName(String functionName) {
        this.mFunctionName = functionName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getFileName() {
        return this.mFileName;
    }


    /**
     * Replaces the DefaultFunctionParameter key set by the constructor, and it applies to every
     * later toString call.
     */
    public void setFunctionKey(String functionKey) {
        this.mFunctionKey = functionKey;
    }

    public String getFunctionKey() {
        return mFunctionKey;
    }

}
