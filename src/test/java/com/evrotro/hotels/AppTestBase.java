/*
 * Shared setup and helpers for Robolectric tests of the app. Before each test a fresh local API
 * server is started and the Picasso singleton cleared; after it, the test fails if any thread
 * threw an uncaught exception. launch and search drive the app's own start and Search button,
 * while settle, waitFor and step advance the main looper together with wall-clock time, so that
 * results from background threads, such as HTTP responses, get delivered. texts, rows, fragment,
 * map and shown read back what the screens display.
 */
package com.evrotro.hotels;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotro.myhotels.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's own start against the service stand-in, and looks at what it shows.
 */
public abstract class AppTestBase {
    protected ApiServer server;
    /**
     * What was thrown and not caught on any thread: on a device it stops the app.
     */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws ReflectiveOperationException {
        // Installed before the server starts, so exceptions on its threads and on the app's
        // background threads are caught too.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server = ApiServer.start();
        // Each test starts the app afresh: Robolectric ends the loopers of the last test, and
        // with them the dispatcher of the Picasso that it made.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        // The handler is removed before the check, so a failing assertion still leaves no handler
        // from this test in place.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Fails the test with the collected throwables if anything crashed, even when the test's
        // own assertions passed.
        assertEquals(List.of(), crashes);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Saves a city as the city picker would, so that the next start searches it.
     */
    protected static void saveCity(String cityId, String name) {
        // commit writes synchronously, so the values are stored before the activity that reads
        // them is built.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("city_id_pref", cityId).putString("city_name_pref", name).commit();
    }

    protected static MainActivity launch() {
        // setup runs create, start, resume and visible, so the activity is laid out when it is
        // returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The database task of the activity refreshes the screens half a second after the start.
        settle(700);
        return activity;
    }

    /**
     * Runs the main thread's work while time passes, e.g. while a request is under way.
     */
    protected static void settle(long millis) {
        // The loop steps at least once, so settle(0) still runs one 10 ms slice of the main
        // thread's due work; settle(700) takes at most about 70 steps.
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to ten seconds of real time, stepping between checks; once the deadline
        // passes with the condition still false, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /**
     * Lets 10 ms pass, on the looper's clock and the real one.
     */
    private static void step() {
        // Advancing the looper's clock runs the main thread's due messages and delayed posts, and
        // the sleep gives background threads real time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The texts of the shown TextViews (buttons included), in the order of the view tree.
     */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any of its ancestors is hidden, so a hidden branch is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; buttons are included because they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * One text view of each result row, in the list's order.
     */
    protected static List<String> rows(Activity activity, int viewId) {
        ListView list = activity.findViewById(R.id.hotel_list_lv);
        List<String> rows = new ArrayList<>();
        // Starts after the header views, and getView is given no recycled view, so each row is
        // inflated afresh and rows off screen are read too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return rows;
    }

    /**
     * Starts the app on Berlin's hotels, the stand-in's city with the most.
     */
    protected static MainActivity searchBerlin() {
        saveCity("25411", "Berlin");
        MainActivity activity = launch();
        search(activity);
        return activity;
    }

    /**
     * Taps Search in the list's header and waits for the results.
     */
    protected static void search(Activity activity) {
        activity.findViewById(R.id.hotel_header_search).performClick();
        // Waits until the New search button is shown, and fails after ten seconds if it never is.
        waitFor(() -> shown(activity, R.id.hotel_list_new_search));
    }

    /**
     * The activity's fragment of that type, or one that a fragment of it holds, or null.
     */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth first: each fragment is checked before its children, only added fragments have their
     * child manager searched, and the first match in list order wins.
     */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? fragment(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    protected static GoogleMap map(MapView mapView) {
        GoogleMap[] map = new GoogleMap[1];
        // The one-element array lets the lambda store into a local; the map is returned only if
        // getMapAsync calls back before it returns, otherwise the result is null.
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    protected static boolean shown(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        // A missing id and a hidden view both count as not shown.
        return view != null && view.isShown();
    }
}
