/*
 * Launches WeatherCityActivity under Robolectric after AppHost.start. It then walks the decor view
 * and prints every shown, non-empty TextView, ordered by its top edge on screen. Finally it draws
 * the same decor view into an ARGB_8888 bitmap and saves it as a PNG at quality 100.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The app's start, not a test: `mvn test -Dtest=StartApp` launches WeatherCityActivity against the
 * stand-in server, prints the screen's texts top to bottom and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        WeatherCityActivity activity = Robolectric.setupActivity(WeatherCityActivity.class);
        AppHost.settle(() -> true);

        View screen = activity.getWindow().getDecorView();
        List<TextView> texts = new ArrayList<>();
        collectTexts(screen, texts);
        // List.sort is stable, so texts that share a top edge keep their order in the view tree.
        texts.sort(Comparator.comparingInt(StartApp::top));
        for (TextView text : texts) {
            System.out.println(text.getText());
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        // The bitmap gets real pixels because the class runs in Robolectric's NATIVE graphics
        // mode.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void collectTexts(View view, List<TextView> texts) {
        // A view that is not shown is skipped together with its whole subtree, since isShown is
        // false for its children too.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
}
