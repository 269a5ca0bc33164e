/*
 * Tests the content provider behind WeatherProviderContract through the application's
 * ContentResolver. One test addresses single city rows by an id appended to the URI. The other
 * deletes day rows by city and a timestamp window.
 */
package com.selravo.androidstudyjam.weatherforecast2.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The id goes in as a string via String.valueOf, under whichever column key names: "_id" for
     * cities or "city_id" for days.
     */
    private static ContentValues row(String key, Object id, String json) {
        ContentValues values = new ContentValues();
        values.put(key, String.valueOf(id));
        values.put("json", json);
        return values;
    }

    @Test
    public void aCityIsQueriedAndDeletedByItsId() {
        resolver.insert(WeatherProviderContract.Cities.CONTENT_URI, row("_id", 5, "{}"));
        resolver.insert(WeatherProviderContract.Cities.CONTENT_URI, row("_id", 7, "{}"));
        // Appending "5" to the cities URI selects that row alone, for both the query and the
        // delete, so only the row with id 7 remains.
        Uri five = Uri.withAppendedPath(WeatherProviderContract.Cities.CONTENT_URI, "5");

        try (Cursor c = resolver.query(five, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(5, c.getLong(c.getColumnIndex("_id")));
        }
        assertEquals(1, resolver.delete(five, null, null));
        try (Cursor c = resolver.query(WeatherProviderContract.Cities.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void theDayWindowDeletesBothEndsAndNothingOutside() {
        ContentValues[] rows = new ContentValues[4];
        // 86400 and 172800 are the ends of the window, and 86399 and 172801 lie one second outside
        // it.
        int[] times = {86399, 86400, 172800, 172801};
        for (int i = 0; i < times.length; i++) {
            rows[i] = row("city_id", 5, "{}");
            rows[i].put("timestamp", times[i]);
        }
        assertEquals(4, resolver.bulkInsert(WeatherProviderContract.DayWeather.CONTENT_URI, rows));

        // the services' and the fragment's selection, with the numbers as strings
        int deleted = resolver.delete(WeatherProviderContract.DayWeather.CONTENT_URI,
                "city_id = ? and timestamp between ? and ?", new String[]{"5", "86400", "172800"});
        // A count of two shows that BETWEEN includes both ends and that the string arguments still
        // match the stored numbers.
        assertEquals(2, deleted);
    }
}
