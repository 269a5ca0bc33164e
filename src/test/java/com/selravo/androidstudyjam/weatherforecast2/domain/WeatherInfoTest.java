/*
 * Tests WeatherInfo's two ways into storage and back, each read again through the JSONObject
 * constructor. One is the json string inside toValues and the other is toJSON. It also tests where
 * inBounds puts the edges of a day.
 */
package com.selravo.androidstudyjam.weatherforecast2.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoTest {

    private static final String DAY = "{\"dt\":1700006400,\"temp\":{\"day\":12.7,\"night\":-3.6,"
            + "\"eve\":8,\"morn\":1},\"weather\":[{\"main\":\"Rain\",\"description\":\"light rain\","
            + "\"icon\":\"10d\"}]}";
    private static final String CITY = "{\"id\":2643743,\"name\":\"London\",\"dt\":1700000000,"
            + "\"sys\":{\"country\":\"GB\"},\"main\":{\"temp\":8.5,\"pressure\":1012,\"humidity\":81},"
            + "\"weather\":[{\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01n\"}]}";

    @Test
    public void storedJsonReadsBackWhatTheApiSent() throws Exception {
        // The round trip goes like this. Gson parses the API text, toValues yields ContentValues
        // whose "json" entry is a string, and a new WeatherInfo is built from that string.
        WeatherInfo city = new WeatherInfo(new JSONObject(
                new Gson().fromJson(CITY, WeatherInfo.class).toValues().getAsString("json")));
        assertEquals("London", city.getName());
        assertEquals("GB", city.getSys().getCountry());
        assertEquals(1700000000, city.getDt());
        // Reading 8.5 as 8, like 12.7 as 12 and -3.6 as -3 below, shows that the getters drop the
        // fraction toward zero rather than round.
        assertEquals(8, city.getMain().getTemp());
        assertEquals(1012, city.getMain().getPressure());
        assertEquals(81, city.getMain().getHumidity());
        assertEquals("01n", city.getWeather().getIcon());

        WeatherInfo day = new WeatherInfo(new Gson().fromJson(DAY, WeatherInfo.class).toJSON());
        assertEquals(12, day.getTemp().getDay());
        assertEquals(-3, day.getTemp().getNight());
        assertEquals("light rain", day.getWeather().getDescription());
        assertEquals("Rain", day.getWeather().getMain());
    }

    @Test
    public void inBoundsIncludesBothEnds() {
        WeatherInfo info = new Gson().fromJson(DAY, WeatherInfo.class);
        // Both ends count: a dt equal to the start or to the end is inside, and one second past
        // either end is outside.
        assertTrue(info.inBounds(1700006400, 1700006400 + 86400));
        assertTrue(info.inBounds(1700006400 - 86400, 1700006400));
        assertFalse(info.inBounds(1700006401, 1700006400 + 86400));
        assertFalse(info.inBounds(1700006400 - 86400, 1700006399));
    }
}
