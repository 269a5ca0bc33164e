/*
 * Holds the list of search results and the count that the adapter uses as its size.
 */
package com.selravo.androidstudyjam.weatherforecast2.domain;

import java.util.List;

public class FindResponce {
    private int count;
    private List<FindResult> list;

    public List<FindResult> getList() {
        return list;
    }
    public int getCount(){
        return count;
    }
}
