/*
 * Drives the whole app under Robolectric against the stub weather server. setUp points the app at
 * the server, stores Moscow as the city, starts the activity and waits for the 16 daily rows. Each
 * test clicks through the fragments and waits in AppHost.settle until the shown fragment reaches
 * the expected state, then asserts. The helpers look up views in whatever fragment sits in
 * R.id.container, so a lookup gives null while a fragment of another class is shown.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;
import com.selravo.androidstudyjam.weatherforecast2.provider.WeatherProviderContract;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

/** The daily forecast, the units, one day and the favourite cities. */
@RunWith(RobolectricTestRunner.class)
public class DailyWeatherFragmentTest {

    private static final String MOSCOW = WeatherCityActivityTest.MOSCOW;
    private static final String PARIS = "2988507";

    private WeatherParams params;
    private WeatherCityActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        params = WeatherParams.getInstance(RuntimeEnvironment.getApplication());
        // Stored before the activity starts, so the first load already shows Moscow, as the first
        // test checks.
        params.setCityId(MOSCOW);
        activity = AppHost.withAccelerometer(WeatherCityActivity.class);
        // count returns -1 while the list isn't shown yet, which keeps the wait going until 16
        // rows are bound.
        AppHost.settle(() -> count(R.id.weatherListView) == 16);
    }

    /** The shown fragment's view, found once the fragment of that class is in front. */
    private View view(Class<? extends Fragment> shown, int id) {
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.container);
        // Null also covers a fragment whose view is not created yet, so count can poll through
        // this inside settle without throwing.
        return shown.isInstance(fragment) && fragment.getView() != null
                ? fragment.getView().findViewById(id) : null;
    }

    private String text(int id) {
        // Fragment.class matches any fragment, so this reads from whichever one is shown, and it
        // throws if that fragment lacks the view.
        return ((TextView) view(Fragment.class, id)).getText().toString();
    }

    private int count(int listId) {
        View list = view(Fragment.class, listId);
        return list == null ? -1 : ((ListView) list).getAdapter().getCount();
    }

    private String rowText(int listId, int position, int textId) {
        return AppHost.rowText((ListView) view(Fragment.class, listId), position, textId);
    }

    @Test
    public void dailyForecastShowsTheCityAndOneRowADay() {
        assertEquals("Moscow, RU", text(R.id.cityName));
        assertEquals("light snow", rowText(R.id.weatherListView, 0, R.id.descriptionTextView));
        // Row 15 is the last of the 16 rows, so this checks that the unit label reaches the end of
        // the list, not only the first row.
        assertTrue(rowText(R.id.weatherListView, 15, R.id.tempNightTextView).endsWith("\u00b0\u0421"));
    }

    @Test
    public void metricButtonSwitchesToFahrenheit() throws Exception {
        TextView metricButton = (TextView) view(DailyWeatherFragment.class, R.id.metricButton);
        // The button shows the unit that a click switches to, so it carries the imperial label
        // before the click and the metric one after it.
        assertEquals("\u00b0F", metricButton.getText().toString());
        int celsius = AppHost.degrees(rowText(R.id.weatherListView, 1, R.id.tempDayTextView));

        metricButton.performClick();
        // The wait ends once row 1 shows the converted value within 3 degrees, which allows for
        // rounding by the server and truncation to whole degrees. For example 10 gives 50.0, so a
        // shown 48 to 52 passes.
        AppHost.settle(() -> Math.abs(AppHost.degrees(rowText(R.id.weatherListView, 1, R.id.tempDayTextView))
                - (celsius * 9 / 5.0 + 32)) < 3);
        assertEquals("imperial", params.getUnits());
        assertEquals("\u00b0\u0421", metricButton.getText().toString());
        assertTrue(rowText(R.id.weatherListView, 1, R.id.tempDayTextView).endsWith("\u00b0F"));
    }

    @Test
    public void tappingADayShowsItsHoursAndTheTextButtonGoesBack() throws Exception {
        ListView days = (ListView) view(DailyWeatherFragment.class, R.id.weatherListView);
        // getItemId(1) is the row's _id, passed as the id that the item click listener receives.
        days.performItemClick(null, 1, days.getAdapter().getItemId(1));
        AppHost.settle(() -> view(DayCityWeatherFragment.class, R.id.weatherListView) != null
                && count(R.id.weatherListView) > 0);

        // The second day lies wholly within the five days of 3-hour steps.
        assertEquals(8, count(R.id.weatherListView), 1);
        assertEquals("Moscow, RU", text(R.id.cityName));
        assertTrue(text(R.id.timeTextView).length() > 0);
        // The standby layout must be hidden once the hour rows are bound.
        assertEquals(View.GONE, view(DayCityWeatherFragment.class, R.id.standByLayout).getVisibility());
        // Rows use HH:mm, so each time is two digits, a colon and two digits.
        assertTrue(rowText(R.id.weatherListView, 0, R.id.timeTextView).matches("\\d\\d:\\d\\d"));

        view(DayCityWeatherFragment.class, R.id.textButton).performClick();
        // Only the return of the daily list is waited for; settle fails the test if it doesn't
        // come back within 20 s.
        AppHost.settle(() -> view(DailyWeatherFragment.class, R.id.weatherListView) != null);
    }

    @Test
    public void aDayFarEastOfUtcShowsTheHoursOfItsLocalDate() throws Exception {
        TimeZone before = TimeZone.getDefault();
        ZoneId zone = ZoneId.of("Pacific/Kiritimati"); // UTC+14: noon UTC is 02:00 of the next day
        // The default zone is global JVM state, so it is swapped for this test only and restored
        // in finally, keeping it from leaking into later tests.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            ListView days = (ListView) view(DailyWeatherFragment.class, R.id.weatherListView);
            // The tapped day's own dt, read from its stored json, gives the local date that every
            // hour row must share.
            Cursor day = (Cursor) days.getAdapter().getItem(1);
            LocalDate tapped = localDate(new WeatherInfo(
                    new JSONObject(day.getString(day.getColumnIndex("json")))).getDt(), zone);
            days.performItemClick(null, 1, days.getAdapter().getItemId(1));
            AppHost.settle(() -> view(DayCityWeatherFragment.class, R.id.weatherListView) != null
                    && count(R.id.weatherListView) > 0);

            Cursor hours = ((CursorAdapter) ((ListView) view(DayCityWeatherFragment.class,
                    R.id.weatherListView)).getAdapter()).getCursor();
            // moveToPosition returns false past the last row, which ends the loop; each 3-hour
            // step shown must fall on the tapped local date, not on its UTC date.
            for (int i = 0; hours.moveToPosition(i); i++) {
                assertEquals(tapped, localDate(hours.getInt(hours.getColumnIndex("timestamp")), zone));
            }
        } finally {
            TimeZone.setDefault(before);
        }
    }

    private static LocalDate localDate(long seconds, ZoneId zone) {
        // Converts Unix seconds to a calendar date in the given zone.
        return Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate();
    }

    @Test
    public void favouritesAddSortDeleteAndChooseACity() throws Exception {
        view(DailyWeatherFragment.class, R.id.cityButton).performClick();
        AppHost.settle(() -> view(FavoritsFragment.class, R.id.citiesListView) != null
                && count(R.id.citiesListView) == 1);
        int celsius = AppHost.degrees(rowText(R.id.citiesListView, 0, R.id.tempTextView));
        // 40 m/s² is about 4.1 g, over the 2.7 g threshold, and 2000 ms is past the 500 ms slop
        // after the detector's start at 0, so this one reading counts as a shake.
        AppHost.shake(activity, 2000, 40f); // new units: every stored city is fetched again
        AppHost.settle(() -> Math.abs(AppHost.degrees(rowText(R.id.citiesListView, 0, R.id.tempTextView))
                - (celsius * 9 / 5.0 + 32)) < 3);

        view(FavoritsFragment.class, R.id.addButton).performClick();
        // The add button starts the city search for a result with request code 1; the test answers
        // it as if Paris had been chosen.
        ShadowActivity.IntentForResult find = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, find.requestCode);
        shadowOf(activity).receiveResult(find.intent, Activity.RESULT_OK,
                new Intent().putExtra(FindActivity.EXTRA_CITY_ID, PARIS));
        AppHost.settle(() -> count(R.id.citiesListView) == 2);
        assertEquals("Moscow, RU", rowText(R.id.citiesListView, 0, R.id.cityNameTextView));
        assertEquals("Paris, FR", rowText(R.id.citiesListView, 1, R.id.cityNameTextView));

        ListView cities = (ListView) view(FavoritsFragment.class, R.id.citiesListView);
        // The long-click listener is called directly, with Moscow's id as the row id, since the
        // cities row id is the city id.
        cities.getOnItemLongClickListener().onItemLongClick(cities, null, 0, Long.parseLong(MOSCOW));
        AppHost.settle(() -> count(R.id.citiesListView) == 1);
        // Deleting a city also removes its daily forecast rows, while Paris keeps all 16 of its
        // rows.
        assertEquals(0, rows(WeatherProviderContract.Weather.CONTENT_URI, MOSCOW));
        assertEquals(16, rows(WeatherProviderContract.Weather.CONTENT_URI, PARIS));

        // Tapping the remaining row, Paris, makes it the current city and returns to the daily
        // forecast.
        cities.performItemClick(null, 0, cities.getAdapter().getItemId(0));
        AppHost.settle(() -> view(DailyWeatherFragment.class, R.id.cityName) != null
                && text(R.id.cityName).equals("Paris, FR"));
        assertEquals(PARIS, params.getCityId());
    }

    private int rows(Uri uri, String cityId) {
        // Counts one city's rows straight from the provider, apart from the UI; try-with-resources
        // closes the cursor.
        try (Cursor c = activity.getContentResolver().query(
                uri, null, "city_id = ?", new String[]{cityId}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void unknownCityStoresNothing() throws Exception {
        // City id 1 is unknown to the server. The refresh must leave the daily list empty, keep
        // the old city name and store no forecast rows for it.
        params.setCityId("1");
        view(DailyWeatherFragment.class, R.id.refreshButton).performClick();
        AppHost.settle(() -> count(R.id.weatherListView) == 0);
        assertEquals("Moscow, RU", text(R.id.cityName));
        assertEquals(0, rows(WeatherProviderContract.Weather.CONTENT_URI, "1"));
    }
}
