/*
 * Base for the weather screens. It registers a local receiver for the change-units broadcast in
 * onResume and removes it in onPause, so only a resumed fragment hears the broadcast and runs its
 * own onChangeUnits.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

/** Base fragment that reacts to the change units broadcast while resumed */
public abstract class AbstractWeatherFragment extends Fragment {

    /**
     * Any intent that passes the CHANGE_UNITS_BROADCAST filter counts as a units change; its
     * contents are not read.
     */
    private BroadcastReceiver changeUnitsReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            onChangeUnits();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager
                .getInstance(getActivity()).registerReceiver(
                changeUnitsReceiver, new IntentFilter(WeatherParams.CHANGE_UNITS_BROADCAST));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager
                .getInstance(getActivity()).unregisterReceiver(changeUnitsReceiver);
    }

    protected abstract void onChangeUnits();
}
