/*
 * Application subclass whose onCreate only defers to the platform.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.Application;

public class WeatherApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
