/*
 * Robolectric tests of the navigation drawer's entries, the app catalog screen and the in-app
 * browser. Drawer items are fired through the menu, the intents they start are read from
 * Robolectric's record, and an intent is replayed into a new activity where its screen must be
 * checked. The catalog tests load the country list from the local API server, or route HTTP
 * through a closed port to force the network-error toast; the browser test passes its URL and bar
 * colour as extras.
 */
package com.evrotro.hotels;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.evrotro.hotels.activities.AboutActivity;
import com.evrotro.hotels.activities.BrowserActivity;
import com.evrotro.hotels.activities.NewBindActivity;
import com.evrotro.myhotels.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestBase {

    @Test
    public void drawerOpensAboutAndTheStore() {
        MainActivity activity = launch();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        String ourApps = menu.findItem(R.id.our_apps).getTitle().toString();
        // The title is checked only at its two ends, so the text between them may change.
        assertTrue(ourApps, ourApps.startsWith("Our other apps ") && ourApps.endsWith(" Ads "));

        menu.performIdentifierAction(R.id.nav_about, 0);
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The About activity is built from the recorded intent, and its visible texts must include
        // the name line checked here.
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(texts(aboutActivity).contains("Hotels 1.0"));
        shadowOf(aboutActivity).clickMenuItem(android.R.id.home);
        assertTrue(aboutActivity.isFinishing());

        menu.performIdentifierAction(R.id.nav_trip_planner, 0);
        // Robolectric does not check by default that anything can handle a started intent, so the
        // store's market link is what gets recorded.
        assertEquals("market://details?id=com.mobomap.tripplanner", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app the web store opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // The filter needs the DEFAULT category, which startActivity adds to implicit intents, and
        // the http scheme of the web link.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"), web);
        menu.performIdentifierAction(R.id.nav_city_guides, 0);
        assertEquals("http://play.google.com/store/apps/details?id=com.mobomap.cityguides",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void catalogListsCountriesAndTheirCityGuides() {
        NewBindActivity activity = Robolectric.buildActivity(NewBindActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.new_binder_listview);
        // waitFor polls until the catalog's adapter is set, then the progress view must be hidden.
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertFalse(shown(activity, R.id.new_binder_progress));
        // The server's catalog must list three countries.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        list.expandGroup(0);
        settle(0);
        assertTrue(texts(activity).containsAll(List.of("Germany", "Berlin City Guide")));
        // Flat positions count group and child rows together, so the position of the first child
        // of the expanded first group is looked up rather than counted by hand.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, child, 0);
        assertEquals("market://details?id=com.example.guides.berlin", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void catalogWithoutTheServerSaysNetworkError() {
        // The server is stopped and its old port set as the HTTP proxy, so every plain-HTTP
        // request fails to connect whatever host it names.
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Robolectric.buildActivity(NewBindActivity.class).setup();
        // waitFor keeps the main looper running until the latest toast reads Network error.
        waitFor(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void browserShowsTheUrlUnderABarOfTheGivenColour() {
        Intent intent = new Intent(context(), BrowserActivity.class)
                .putExtra("url", "http://catalog.example/about").putExtra("titleColor", 0xFF6A1B9A);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("http://catalog.example/about", shadowOf((WebView) activity.findViewById(R.id.browser_wv)).getLastLoadedUrl());
        // The bar is the support library's action bar container, found by its appcompat id; its
        // background is read from the private mBackground field through reflection.
        View bar = activity.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        assertEquals(0xFF6A1B9A, ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Home finishes the browser.
        assertTrue(activity.isFinishing());
    }
}
