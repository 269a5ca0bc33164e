/*
 * Shows a prompt screen with a looping light-line animation and a text button that opens
 * FindActivity so a city can be chosen. The animation is loaded once per view, started in
 * onResume, and restarted by its listener each time it ends, so it repeats for as long as the
 * screen is shown.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class PleaseFragment extends Fragment implements View.OnClickListener {
    private Animation anim;
    private View lightLine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.please_fragment, container, false);
        lightLine = view.findViewById(R.id.lightLine);
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.light_vertical);
        anim.setAnimationListener(new LineAnimListener());
        view.findViewById(R.id.textButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here restarts the line each time the fragment returns to the foreground.
        lightLine.startAnimation(anim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), FindActivity.class);
        // Started from the activity with request code 0, so the result reaches
        // WeatherCityActivity.onActivityResult, which stores the city id for that code.
        getActivity().startActivityForResult(intent, 0);
    }

    private class LineAnimListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Restarting the same animation object on end is what makes it loop.
            lightLine.startAnimation(anim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
