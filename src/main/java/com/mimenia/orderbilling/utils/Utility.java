package com.mimenia.orderbilling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartStringConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The calls to the server, made from background threads (AsyncTask.doInBackground): each sends
 * one request with HttpURLConnection and returns the reply body as it came, quotes and
 * backslashes included, for the caller to clean. When the request fails (no connection, an error
 * status, a bad address) it returns null; callers take that as "error" or "empty". Spaces in the
 * raw query strings the callers build, and the other characters a URI may not hold, are
 * percent-encoded (encodeUrl). And setLocale, which switches the app's
 * language.
 */
public class Utility {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * GET of url; the reply body, or null when the request fails. The context is not used (it may
     * be null).
     */
    public static String OpenconnectionOrferbilling(String url, Context context) {
        return get(url);
    }

    /**
     * GET of url as OpenconnectionOrferbilling, for the order and delivery-charge calls.
     */
    public static String OpenConnection_placeorder(String url, Context context) {
        return get(url);
    }

    /**
     * GET of a full address (the geocoder's); the reply body, or null when the request fails.
     */
    public static String OpenConnection_ekatm(String url, Context context) {
        return get(url);
    }

    /**
     * POST of body (JSON text) to url; the reply body, or null when the request fails.
     */
    public static String OpenPostConnection(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = body.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return read(connection);
        } catch (IOException e) {
            Log.e("Utility", "POST " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Switches the resources of the activity (and of the app) to the language code lang ("en",
     * "hi", "mr", "kn"), and keeps the choice: AnyMartData.LANGUAGE and the "Language" preference
     * of "LoginPrefs", which the screens read in onCreate. The caller recreates the activity to
     * show it.
     */
    public static void setLocale(String lang, Activity activity) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        Resources appResources = activity.getApplicationContext().getResources();
        if (appResources != resources) {
            Configuration appConfig = appResources.getConfiguration();
            appConfig.setLocale(locale);
            appResources.updateConfiguration(appConfig, appResources.getDisplayMetrics());
        }

        AnyMartData.LANGUAGE = lang;
        SharedPreferences.Editor editor = activity.getSharedPreferences(AnyMartStringConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("Language", lang);
        editor.commit();
    }

    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("GET");
            return read(connection);
        } catch (IOException e) {
            Log.e("Utility", "GET " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The url with the characters a URI may not hold percent-encoded as UTF-8 bytes: spaces,
     * quotes, angle brackets, braces, |, \, ^, `, #, control and non-ASCII characters, and a % that
     * starts no %XX escape. The callers put raw text, XML and JSON into their query strings; what
     * is already valid (and %XX escapes) is left as it is.
     */
    public static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes;
        try {
            bytes = url.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return url;
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean escape = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            if (b <= 0x20 || b >= 0x7f || "\"<>{}|\\^`#".indexOf(b) >= 0 || (b == '%' && !escape)) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static boolean isHex(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * The body of a 2xx reply as UTF-8 text; an error status throws IOException.
     */
    private static String read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
        InputStream in = connection.getInputStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            in.close();
        }
    }
}
