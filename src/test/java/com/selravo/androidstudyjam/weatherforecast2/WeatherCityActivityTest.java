/*
 * Robolectric tests of WeatherCityActivity cover three things. The first is which fragment fills
 * R.id.container with and without a stored city. The second is the hand-off to FindActivity and
 * back. The third is unit switching from accelerometer shakes. WeatherParams, fetched after
 * AppHost.start in setUp, holds the state the tests set and check: the stored city id and the
 * units.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start, the shake and the first city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityActivityTest {

    static final String MOSCOW = "524901";

    private WeatherParams params;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        params = WeatherParams.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Object shownFragment(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startShowsThePromptWithoutCityAndTheForecastWithOne() {
        WeatherCityActivity first = Robolectric.setupActivity(WeatherCityActivity.class);
        // Idling the main looper runs what the activity has posted, so the fragment in the
        // container can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(first) instanceof PleaseFragment);

        // Storing a city before the second launch is what turns the start screen from
        // PleaseFragment into DailyWeatherFragment.
        params.setCityId(MOSCOW);
        WeatherCityActivity next = Robolectric.setupActivity(WeatherCityActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(next) instanceof DailyWeatherFragment);
    }

    @Test
    public void firstCityFromFindIsStoredAndItsForecastShows() throws Exception {
        WeatherCityActivity activity = Robolectric.setupActivity(WeatherCityActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.textButton).performClick();
        // The prompt's textButton must start FindActivity for a result, which the test then
        // answers itself with Moscow's id.
        ShadowActivity.IntentForResult find = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FindActivity.class.getName(), find.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(find.intent, Activity.RESULT_OK,
                new Intent().putExtra(FindActivity.EXTRA_CITY_ID, MOSCOW));
        // The condition handed to settle is that the city name view exists and reads "Moscow, RU".
        // Only then is the stored id checked in WeatherParams.
        AppHost.settle(() -> activity.findViewById(R.id.cityName) != null && "Moscow, RU".equals(
                ((TextView) activity.findViewById(R.id.cityName)).getText().toString()));
        assertEquals(MOSCOW, params.getCityId());
        assertTrue(shownFragment(activity) instanceof DailyWeatherFragment);
    }

    @Test
    public void eachShakeSwitchesTheUnitsOnceAndGentleMotionNothing() {
        WeatherCityActivity activity = AppHost.withAccelerometer(WeatherCityActivity.class);

        // The readings go as follows. A magnitude of 9.8 alone keeps metric. A magnitude of 40 at
        // time 2000 switches to imperial. Another 40 at 2200, only 200 later, counts as the same
        // shake. A 40 at 3000 is a new shake and switches back.
        AppHost.shake(activity, 1000, 9.8f); // at rest: gravity alone
        assertEquals("metric", params.getUnits());
        AppHost.shake(activity, 2000, 40f);
        assertEquals("imperial", params.getUnits());
        AppHost.shake(activity, 2200, 40f); // within the same shake
        assertEquals("imperial", params.getUnits());
        AppHost.shake(activity, 3000, 40f);
        assertEquals("metric", params.getUnits());
    }
}
