// Stand-in for firebase-messaging's com.google.firebase.messaging.FirebaseMessagingService (the served
// 20.0.1+ is AndroidX-era). A Service the platform starts with each incoming message: the start commands
// run handleIntent one after another on one worker thread, which hands the intent's extras as a RemoteMessage to
// onMessageReceived; then the service stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null) {
                        handleIntent(intent);
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
