package com.zalmedor.kitaschool.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that the application graph can inject (ApplicationComponent.inject(SyncService)).
 * Nothing starts or binds it.
 */
public class SyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
