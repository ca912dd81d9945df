package com.raltedex.retrofit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class StartConfigService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Hands the start intent to StartJobIntentService, then stops, as the work goes on there.
        // START_NOT_STICKY keeps the system from restarting this service after it is killed.
        StartJobIntentService.enqueueWork(this,intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
