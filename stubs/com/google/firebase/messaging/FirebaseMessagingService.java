/*
 * Stand-in for Firebase's messaging service (com.google.firebase.messaging
 * .FirebaseMessagingService). Firebase is not rebuilt: a push message that arrives as this
 * service's intent is handed to onMessageReceived, with the intent's extras as the message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /**
     * Abstract in this stub, so subclasses must override it, while the library's has an empty
     * default body.
     */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
