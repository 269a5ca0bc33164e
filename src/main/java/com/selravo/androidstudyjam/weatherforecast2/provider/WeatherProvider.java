/*
 * Serves four URI patterns over one SQLite database: the cities table, one city by id, and the two
 * forecast tables. Each call matches the URI to a code, table() maps the code to a table name, and
 * tableUri() gives that table's URI. query registers that URI on its cursor, and each insert, bulk
 * insert and delete notifies it. The helper is created in onCreate, so every other call relies on
 * onCreate having run.
 */
package com.selravo.androidstudyjam.weatherforecast2.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * SQLite store behind {@link WeatherProviderContract}. Cursors watch their table's URI and every
 * write notifies it, so open loaders reload when a service stores rows.
 */
public class WeatherProvider extends ContentProvider {

    private static final int CITIES = 1;
    private static final int CITY_ID = 2;
    private static final int WEATHER = 3;
    private static final int DAY_WEATHER = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String authority = WeatherProviderContract.AUTHORITY;
        MATCHER.addURI(authority, WeatherProviderContract.Cities.TABLE, CITIES);
        // The # wildcard matches only a numeric segment, so cities/42 gives CITY_ID, while
        // cities/abc gives NO_MATCH and table() throws.
        MATCHER.addURI(authority, WeatherProviderContract.Cities.TABLE + "/#", CITY_ID);
        MATCHER.addURI(authority, WeatherProviderContract.Weather.TABLE, WEATHER);
        MATCHER.addURI(authority, WeatherProviderContract.DayWeather.TABLE, DAY_WEATHER);
    }

    private DbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = MATCHER.match(uri);
        // For a single-city URI the caller's selection and arguments are replaced, not combined:
        // cities/42 queries _id = 42 whatever was passed.
        if (match == CITY_ID) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        Cursor cursor = dbHelper.getReadableDatabase().query(
                table(match, uri), projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the table's URI even for a single-row query, so a change to any row
        // of that table reloads it.
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(match, uri));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        // For example cities/42 gives vnd.android.cursor.item/, then the authority, a dot and
        // cities.
        return (match == CITY_ID ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
                + WeatherProviderContract.AUTHORITY + "." + table(match, uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        // insert returns the new row id, or -1 if the row could not be stored.
        long id = dbHelper.getWritableDatabase().insert(table(match, uri), null, values);
        notifyChange(match, uri);
        return Uri.withAppendedPath(tableUri(match, uri), String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = MATCHER.match(uri);
        String table = table(match, uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        // All rows go into one transaction and are committed together; a row whose insert returns
        // -1 is skipped and left out of the count, and the others still commit.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (db.insert(table, null, v) != -1) count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The notification is sent once, after the transaction ends, so a watching loader reloads
        // once per batch rather than once per row.
        notifyChange(match, uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == CITY_ID) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        // A null selection deletes every row of the table.
        int count = dbHelper.getWritableDatabase().delete(table(match, uri), selection, selectionArgs);
        notifyChange(match, uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported: " + uri);
    }

    private void notifyChange(int match, Uri uri) {
        getContext().getContentResolver().notifyChange(tableUri(match, uri), null);
    }

    private static String table(int match, Uri uri) {
        switch (match) {
            case CITIES:
            case CITY_ID:
                return WeatherProviderContract.Cities.TABLE;
            case WEATHER:
                return WeatherProviderContract.Weather.TABLE;
            case DAY_WEATHER:
                return WeatherProviderContract.DayWeather.TABLE;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /** The table's URI, which the cursors of the table and of its rows watch. */
    private static Uri tableUri(int match, Uri uri) {
        return Uri.withAppendedPath(WeatherProviderContract.AUTHORITY_URI, table(match, uri));
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Database file weather.db at schema version 1; onUpgrade is empty, so raising the
            // version leaves the existing tables as they are.
            super(context, "weather.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id INTEGER PRIMARY KEY without AUTOINCREMENT lets the city id serve as the row id,
            // so inserting a row with an _id that already exists fails and insert returns -1.
            db.execSQL("CREATE TABLE cities (_id INTEGER PRIMARY KEY, name TEXT, json TEXT)");
            db.execSQL("CREATE TABLE weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "city_id INTEGER, json TEXT)");
            db.execSQL("CREATE TABLE day_weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "city_id INTEGER, timestamp INTEGER, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
