/*
 * Calls OpenWeatherApi's blocking methods directly, on the instance a WeatherForecastController
 * gives out, after AppHost.start.
 */
package com.selravo.androidstudyjam.weatherforecast2.rest;

import static org.junit.Assert.assertEquals;

import com.selravo.androidstudyjam.weatherforecast2.AppHost;
import com.selravo.androidstudyjam.weatherforecast2.controllers.WeatherForecastController;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherForecast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The blocking calls, which have no caller in the app. */
@RunWith(RobolectricTestRunner.class)
public class OpenWeatherApiTest {

    @Test
    public void blockingForecastsByCityName() throws Exception {
        AppHost.start();
        OpenWeatherApi api = new WeatherForecastController(RuntimeEnvironment.getApplication()).getApi();

        WeatherForecast steps = api.getWeatherForecast("Paris");
        assertEquals("2988507", steps.getCity().getId());
        assertEquals(40, steps.getWeatherInfoList().size());
        // Forty entries three hours apart cover five days: 5 * 24 / 3 = 40.
        assertEquals(3 * 3600, steps.getWeatherInfoList().get(1).getDt()
                - steps.getWeatherInfoList().get(0).getDt());
        assertEquals("облачно", steps.getWeatherInfoList().get(0).getWeather().getDescription());

        // getForecast takes a name with a country and must return daily entries, so consecutive dt
        // values differ by 86400 seconds.
        WeatherForecast days = api.getForecast("london,ca");
        assertEquals("6058560", days.getCity().getId());
        assertEquals(24 * 3600, days.getWeatherInfoList().get(1).getDt()
                - days.getWeatherInfoList().get(0).getDt());
    }
}
