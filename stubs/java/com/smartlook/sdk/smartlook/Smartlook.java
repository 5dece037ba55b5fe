// Stand-in for the Smartlook session-recording SDK's com.smartlook.sdk.smartlook.Smartlook (on no
// registry). Nothing is recorded or sent: it keeps the project key and that recording was started.
package com.smartlook.sdk.smartlook;

public class Smartlook {

    private static String projectKey;
    private static boolean recording;

    public static synchronized void setupAndStartRecording(String key) {
        projectKey = key;
        recording = true;
    }
}
