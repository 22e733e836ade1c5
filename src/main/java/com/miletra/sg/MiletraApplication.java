/*
 * On process start, seeds serverCurrentTime with the device clock in milliseconds, keeps the
 * application context in a static field and passes it to App.initialize.
 */
package com.miletra.sg;

import android.app.Application;
import android.content.Context;

import com.miletra.sg.system.App;

import java.util.Date;

public class MiletraApplication extends Application {

    public static Context applicationContext;
    public static long serverCurrentTime;

    @Override
    public void onCreate() {
        super.onCreate();
        serverCurrentTime = new Date().getTime();
        applicationContext = this.getApplicationContext();
        App.initialize(applicationContext);
    }
}
