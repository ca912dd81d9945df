/*
 * Queues intents for background handling by JobIntentService under a fixed job ID.
 */
package com.raltedex.retrofit.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class StartJobIntentService extends JobIntentService {

    /**
     * JobIntentService requires every enqueue for this class to use this same ID.
     */
    private static final int JOB_ID=1000;

    public static void enqueueWork(Context context, Intent intent){
        enqueueWork(context,StartJobIntentService.class,JOB_ID,intent);
    }

    /**
     * The public no-argument constructor lets the system create the service.
     */
    public  StartJobIntentService(){

    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

    }
}
