/*
 * Started service that stays alive alongside the app's task. When the task is swiped away from
 * recents, it resets the stored login status and stops itself.
 */
package com.zenteren.seller.sellerapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class TaskRemove extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onCreate() {

        super.onCreate();
    }



    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("ClearFromRecentService", "Service Started");
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Log.v("ClearFromRecentService", "Service Destroyed");
    }

    // Called when the app is swiped away from the recent tasks
    @Override public void onTaskRemoved(Intent rootIntent) {
        Log.v("ClearFromRecentService", "END");

        try {
            AppUtils.resetLoginStatus(getApplicationContext(), "");
            stopSelf();

        } catch (Exception e) {
            // A failure is only printed.
            e.printStackTrace();
        }


    }


}
