/*
 * Maps a short icon code to a one-character string from a fixed table, and returns "?" for any
 * code the table lacks. Codes come in pairs ending in "d" or "n". The 03, 04, 09 and 50 pairs
 * share one character for both endings, while 01, 02, 10, 11 and 13 use different day and night
 * characters.
 */
package com.selravo.androidstudyjam.weatherforecast2.utils;

public class WeatherIconManager {

    public static String getIconChar(String icon) {
        char c;
        // Switching on a String throws NullPointerException when icon is null, so callers must
        // pass a non-null code.
        switch (icon) {
            case "01d":
                c = '\uf00d';
                break;
            case "02d":
                c = '\uf002';
                break;
            case "03d":
                c = '\uf041';
                break;
            case "04d":
                c = '\uf013';
                break;
            case "09d":
                c = '\uf019';
                break;
            case "10d":
                c = '\uf008';
                break;
            case "11d":
                c = '\uf005';
                break;
            case "13d":
                c = '\uf00a';
                break;
            case "50d":
                c = '\uf014';
                break;
            case "01n":
                c = '\uf02e';
                break;
            case "02n":
                c = '\uf031';
                break;
            case "03n":
                c = '\uf041';
                break;
            case "04n":
                c = '\uf013';
                break;
            case "09n":
                c = '\uf019';
                break;
            case "10n":
                c = '\uf036';
                break;
            case "11n":
                c = '\uf033';
                break;
            case "13n":
                c = '\uf038';
                break;
            case "50n":
                c = '\uf014';
                break;
            default:
                // Unmatched codes return here, so c is read below only after a case has assigned
                // it.
                return "?";
        }
        return String.valueOf(c);
    }
}
