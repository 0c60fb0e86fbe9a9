package com.didi.waptb.disable;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * Dials the number passed in EXTRA_STREAM, then stops itself. CallHelper starts this service on
 * API 29 and later instead of dialing directly.
 */
public class DisableHeadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no number, so nothing is dialed and stopSelf is not called.
        if (intent != null) {
            Intent intent2 = new Intent(Intent.ACTION_CALL);
            intent2.setData(Uri.parse("tel:"+ intent.getStringExtra(Intent.EXTRA_STREAM)));
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.addFlags(Intent.FLAG_FROM_BACKGROUND);
            startActivity(intent2);
            stopSelf();
        }
        return Service.START_NOT_STICKY;
    }
}
