package com.selravo.androidstudyjam.weatherforecast2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selravo.androidstudyjam.weatherforecast2.controllers.WeatherForecastController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Finding a city, in FindFragment and in the older FindCityFragment. */
@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    private static void type(FindActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.findEditText)).setText(name);
    }

    @Test
    public void typedBeginningListsTheMatchingCitiesAndATapReturnsTheId() throws Exception {
        FindActivity activity = Robolectric.setupActivity(FindActivity.class);
        View findButton = activity.findViewById(R.id.findButton);
        ListView list = (ListView) activity.findViewById(R.id.findListView);

        // The button staying visible is what shows nothing was sent, because a search that does
        // start hides the button until its results are in.
        findButton.performClick(); // an empty field sends nothing
        assertEquals(View.VISIBLE, findButton.getVisibility());

        type(activity, "lon");
        findButton.performClick();
        assertEquals(View.GONE, findButton.getVisibility());
        // The button is checked again only after the adapter holds both rows, because it stays
        // GONE while the search runs.
        AppHost.settle(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, findButton.getVisibility());
        assertEquals("London, GB", AppHost.rowText(list, 0, R.id.cityNameTextView));
        assertEquals("London, CA", AppHost.rowText(list, 1, R.id.cityNameTextView));
        assertEquals("humidity: 70%", AppHost.rowText(list, 1, R.id.humidityTextView));

        // A click on position 1, the London, CA row, with a null view must finish the activity
        // with that city's id, 6058560, as the EXTRA_CITY_ID string.
        list.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals("6058560", shadowOf(activity).getResultIntent()
                .getStringExtra(FindActivity.EXTRA_CITY_ID));
    }

    @Test
    public void searchActionFindsAndAShakeRepeatsTheSearchInTheNewUnits() throws Exception {
        FindActivity activity = AppHost.withAccelerometer(FindActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.findListView);
        // Upper-case "PAR" sent with the IME search action instead of the button checks two
        // things: the match ignores case, and the keyboard's search key also starts a search.
        type(activity, "PAR");
        ((EditText) activity.findViewById(R.id.findEditText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(() -> list.getAdapter().getCount() == 1);
        int celsius = AppHost.degrees(AppHost.rowText(list, 0, R.id.tempTextView));

        AppHost.shake(activity, 2000, 40f);
        // The row must come within 3 degrees of the converted reading. For example, 10 °C gives 10
        // * 9 / 5.0 + 32 = 50 °F, so 48 to 52 pass. Both readings are whole numbers, so the
        // Celsius one can move the expectation by up to 1.8 °F.
        AppHost.settle(() -> Math.abs(AppHost.degrees(AppHost.rowText(list, 0, R.id.tempTextView))
                - (celsius * 9 / 5.0 + 32)) < 3);
        assertTrue(AppHost.rowText(list, 0, R.id.tempTextView).endsWith("\u00b0F"));
    }

    /** A text toast with a view, as a device gives apps that target below SDK 30. */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        /**
         * Only makeText is replaced and show is still ShadowToast's, so getLatestToast reports
         * this toast. Its message view carries android.R.id.message, the id the failure test reads
         * through getView().
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(text);
            FrameLayout view = new FrameLayout(context);
            view.addView(message);
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(duration);
            return toast;
        }
    }

    @Test
    @Config(shadows = ToastWithView.class)
    public void failedSearchShowsAToast() throws Exception {
        System.setProperty(WeatherForecastController.ENDPOINT_PROPERTY, "http://127.0.0.1:1");
        FindActivity activity = Robolectric.setupActivity(FindActivity.class);
        type(activity, "lon");
        activity.findViewById(R.id.findButton).performClick();
        AppHost.settle(() -> ShadowToast.getLatestToast() != null);

        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertTrue(message.getText().length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.findButton).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.findListView)).getAdapter().getCount());
    }

    @Test
    @Config(shadows = ToastWithView.class)
    public void searchFailingAfterTheScreenIsLeftShowsNothing() throws Exception {
        System.setProperty(WeatherForecastController.ENDPOINT_PROPERTY, "http://127.0.0.1:1");
        ActivityController<FindActivity> controller = Robolectric.buildActivity(FindActivity.class).setup();
        type(controller.get(), "lon");
        controller.get().findViewById(R.id.findButton).performClick();
        // The activity is paused, stopped and destroyed right after the click, before the failed
        // search can report back.
        controller.pause().stop().destroy();
        AppHost.settle(() -> true); // the failure lands once the fragment is detached

        // Null means no toast appeared at all, so a failure that reaches a detached fragment must
        // show nothing.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void olderSearchScreenReturnsNameAndCountry() throws Exception {
        FindActivity activity = Robolectric.setupActivity(FindActivity.class);
        // commitNow applies the replacement at once, so the older fragment's views exist for the
        // lookups that follow.
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.container, new FindCityFragment()).commitNow();
        ListView list = (ListView) activity.findViewById(R.id.findListView);
        type(activity, "ber");
        activity.findViewById(R.id.findButton).performClick();
        AppHost.settle(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        // The older screen returns name and country joined by a comma with no space, under the
        // plain extra "name", not a city id.
        assertEquals("Berlin,DE", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }
}
