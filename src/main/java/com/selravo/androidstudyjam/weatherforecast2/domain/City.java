/*
 * Holds a city's id, name and country code; only the id has a getter.
 */
package com.selravo.androidstudyjam.weatherforecast2.domain;

public class City {
    String id;
    String name;
    String country; //код страны

    public String getId() {
        return id;
    }
}
