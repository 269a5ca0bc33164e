package com.selravo.androidstudyjam.weatherforecast2.provider;

import android.net.Uri;

/**
 * URIs of the tables that {@link WeatherProvider} serves.
 */
public class WeatherProviderContract {

    public static final String AUTHORITY = "com.selravo.androidstudyjam.weatherforecast2.provider";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /** Stored cities: _id is the city id, name, json of the current weather. */
    public static class Cities {
        public static final String TABLE = "cities";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE);
    }

    /** Daily forecast rows: _id, city_id, json. */
    public static class Weather {
        public static final String TABLE = "weather";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE);
    }

    /** 3-hour forecast rows: _id, city_id, timestamp (seconds), json. */
    public static class DayWeather {
        public static final String TABLE = "day_weather";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE);
    }
}
