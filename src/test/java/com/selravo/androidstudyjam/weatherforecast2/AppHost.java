package com.selravo.androidstudyjam.weatherforecast2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.selravo.androidstudyjam.weatherforecast2.controllers.WeatherForecastController;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import openweather.OpenWeatherStub;

/**
 * Plays Android's part around the app under Robolectric: the stand-in weather server, a fresh
 * start for the app's singletons, and the services that Robolectric only records.
 */
public final class AppHost {

    private static OpenWeatherStub stub;

    private AppHost() {
    }

    /**
     * Starts the stand-in once, points the app at it, and forgets the last app's state. Frames
     * come only as the clock moves on, as on a device, so the looping light line can't hold the
     * main looper.
     */
    public static void start() throws Exception {
        ShadowChoreographer.setPaused(true);
        if (stub == null) {
            stub = new OpenWeatherStub(0, Path.of(OpenWeatherStub.DEFAULT_CITIES));
        }
        System.setProperty(WeatherForecastController.ENDPOINT_PROPERTY, stub.url());
        clearStatic(WeatherParams.class, "instance");
        clearStatic(LocalBroadcastManager.class, "mInstance");
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the started services and the main looper until done has held for half a second, so
     * that replies still on their way land too; fails after 20 s.
     */
    public static void settle(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        long quietUntil = Long.MAX_VALUE;
        while (System.currentTimeMillis() < quietUntil) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!done.getAsBoolean()) {
                quietUntil = Long.MAX_VALUE;
                if (System.currentTimeMillis() > end) throw new AssertionError("the app did not settle");
            } else if (quietUntil == Long.MAX_VALUE) {
                quietUntil = System.currentTimeMillis() + 500;
            }
            Thread.sleep(20);
        }
    }

    /** Builds and starts the activity on a device that has an accelerometer. */
    public static <T extends Activity> T withAccelerometer(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls);
        SensorManager sensors = (SensorManager)
                controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return controller.setup().get();
    }

    /** One accelerometer reading of x m/s² sideways, at the given time since boot. */
    public static void shake(Activity activity, long millis, float x) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0, 0})
                .setTimestamp(millis * 1000000)
                .build());
    }

    /** A text view of the list's row at position, as the adapter makes it. */
    public static String rowText(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    /** The number in a temperature such as -6°C. */
    public static int degrees(String temperature) {
        return Integer.parseInt(temperature.replaceAll("[^-0-9]", ""));
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> cls = (Class<? extends IntentService>)
                    Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
        }
    }
}
