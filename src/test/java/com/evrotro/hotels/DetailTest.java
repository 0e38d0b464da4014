/*
 * Robolectric tests of a hotel's detail screen, opened from the result list of the search that the
 * local API server answers. openFromList scrolls the hotel's row into view and taps its photo; the
 * tests then read the detail's header, its Prices, Map and Gallery tabs and its room rows,
 * together with the intents that taps start, which Robolectric records instead of launching. Other
 * tests cover the gallery activity, the toolbar fading in while the prices scroll, and whether a
 * recreated activity restores or forgets the detail.
 */
package com.evrotro.hotels;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evrotro.hotels.activities.GalleryActivity;
import com.evrotro.hotels.fragments.HotelDetailFragment;
import com.evrotro.hotels.fragments.ListFragment;
import com.evrotro.hotels.fragments.PricesFragment;
import com.evrotro.myhotels.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestBase {

    @Test
    public void photoInTheListOpensPricesAndRoomsWithBookingLinks() {
        MainActivity activity = searchBerlin();
        View detail = openFromList(activity, "Spree Lantern Hotel");
        // The detail swaps the toolbar's navigation icon for a close icon; the shadow reports
        // which drawable resource the icon was made from.
        assertEquals(R.drawable.ic_close_white_24dp,
                shadowOf(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon()).getCreatedFromResId());
        assertFalse(shown(activity, R.id.hotel_switcher_layout));
        View header = detail.findViewById(R.id.hotel_detail_header_map);
        assertEquals("Spree Lantern Hotel", text(header, R.id.hotels_adapter_title));
        assertEquals("142 USD", text(header, R.id.hotels_adapter_price));
        assertEquals("8.6", text(header, R.id.hotels_adapter_score));
        // The rating is compared exactly, with zero tolerance.
        assertEquals(4, ((RatingBar) header.findViewById(R.id.hotels_adapter_ratingBar)).getRating(), 0);
        assertTrue(texts(detail.findViewById(R.id.tabs)).containsAll(List.of("Prices", "Map", "Gallery")));

        // The prices page is a PricesFragment nested in the detail, found by the recursive
        // fragment search.
        ListView prices = fragment(activity, PricesFragment.class).getView().findViewById(R.id.fragment_list_listView);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 2);
        // The expected check-out is two days from today, written in the link as day, month and
        // year; Calendar months count from 0, hence the + 1.
        String checkOut = "checkout_monthday=" + calendar.get(Calendar.DAY_OF_MONTH) + ";checkout_month="
                + (calendar.get(Calendar.MONTH) + 1) + ";checkout_year=" + calendar.get(Calendar.YEAR) + ";";
        // Row 1 must be the first agent's offer, whose link carries the hotel name with + for
        // spaces and ends with the check-out, two adults and no children.
        String booking = clickRoom(activity, prices, 1, "Booking.com");
        assertTrue(booking, booking.contains("ss=Spree+Lantern+Hotel;checkin_monthday="));
        assertTrue(booking, booking.endsWith(checkOut + "group_adults=2;group_children=0;"));

        // Row 2 is inflated straight from the adapter, so its texts and the visibility of the wifi
        // and breakfast icons come from the bound room data.
        View room = prices.getAdapter().getView(2, null, prices);
        assertEquals("142 USD", text(room, R.id.rooms_adapter_price));
        assertEquals("Standard double room", text(room, R.id.rooms_adapter_desc));
        assertEquals(View.VISIBLE, room.findViewById(R.id.rooms_adapter_wifi).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.rooms_adapter_breakfast).getVisibility());
        assertTrue(clickRoom(activity, prices, 2, "Roomly Travel").startsWith("https://roomly-travel.booking-agent.example/"));
    }

    @Test
    public void hotelWithoutRoomsOffersANewSearch() {
        MainActivity activity = searchBerlin();
        openFromList(activity, "Hotel Am Kanalufer");
        ListView prices = fragment(activity, PricesFragment.class).getView().findViewById(R.id.fragment_list_listView);
        // This hotel has no rooms, so row 1 holds a no-rooms view whose search button must close
        // the detail and show the search header and switcher again.
        prices.getAdapter().getView(1, null, prices).findViewById(R.id.rooms_adapter_no_rooms_search).performClick();
        settle(0);
        assertEquals(null, fragment(activity, HotelDetailFragment.class));
        assertTrue(shown(activity, R.id.hotel_header_container));
        assertTrue(shown(activity, R.id.hotel_switcher_layout));
    }

    @Test
    public void galleryShowsThePhotosAndOpensThemFullScreen() {
        MainActivity activity = searchBerlin();
        View detail = openFromList(activity, "Spree Lantern Hotel");
        ((ViewPager) detail.findViewById(R.id.hotel_detail_pager)).setCurrentItem(2);
        settle(0);
        GridView grid = detail.findViewById(R.id.gallery_grid);
        // The grid must hold 3 items ahead of the 24 photos; position 3 is the first photo, which
        // the intent passes on as selectedPosition 0.
        assertEquals(3 + 24, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("selectedPosition", -1));

        // The recorded intent is replayed into a new GalleryActivity, because Robolectric does not
        // start it.
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        TextView counter = gallery.get().findViewById(R.id.gallery_activity_text);
        // The counter shows the 1-based page over the total and follows the pager.
        assertEquals("1/24", counter.getText().toString());
        ((ViewPager) gallery.get().findViewById(R.id.map_gallery_activity_pager)).setCurrentItem(1);
        assertEquals("2/24", counter.getText().toString());
        shadowOf(gallery.get()).clickMenuItem(android.R.id.home);
        assertTrue(gallery.get().isFinishing());

        // The header photo also opens the gallery; only the target class is checked.
        detail.findViewById(R.id.hotel_detail_header_iv).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingThePricesFadesTheToolbarInWithTheName() {
        MainActivity activity = searchBerlin();
        openFromList(activity, "Spree Lantern Hotel");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ListView prices = fragment(activity, PricesFragment.class).getView().findViewById(R.id.fragment_list_listView);
        // 40 px of scroll must leave the toolbar's background partly transparent, with alpha
        // strictly between 0 and 255, and its title still empty; 200 px more brings in the hotel's
        // name.
        prices.scrollListBy(40);
        int alpha = ((ColorDrawable) toolbar.getBackground()).getAlpha();
        assertTrue(alpha > 0 && alpha < 255);
        assertEquals("", toolbar.getTitle());
        prices.scrollListBy(200);
        assertEquals("Spree Lantern Hotel", toolbar.getTitle());
    }

    @Test
    public void recreationReopensAnOpenDetailOnceAndBackClosesIt() {
        saveCity("25411", "Berlin");
        // Built through a controller rather than launch so this activity can be recreated; the 700
        // ms settle and the search repeat what searchBerlin does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(700);
        search(controller.get());
        openFromList(controller.get(), "Spree Lantern Hotel");
        controller = recreate(controller);
        MainActivity activity = controller.get();
        assertTrue(texts(fragment(activity, HotelDetailFragment.class).getView()).contains("Spree Lantern Hotel"));
        // Exactly one ListFragment must exist after the restore, so restoring does not stack a
        // second list on the restored one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ListFragment).count());

        // Back must close the detail together with its nested pages and bring back the search
        // title.
        activity.onBackPressed();
        settle(0);
        assertEquals(null, fragment(activity, HotelDetailFragment.class));
        // The detail's pages go with it.
        assertEquals(null, fragment(activity, PricesFragment.class));
        assertEquals("Hotels search", activity.getSupportActionBar().getTitle());
        // A closed detail stays closed.
        assertEquals(null, fragment(recreate(controller).get(), HotelDetailFragment.class));
    }

    /**
     * Recreated as Android does for the SDK the app targets: its state saved before it stops.
     */
    private static ActivityController<MainActivity> recreate(ActivityController<MainActivity> controller) {
        Bundle state = new Bundle();
        // The bundle is filled between pause and stop, and the old activity is destroyed before a
        // new one is built from it; setup(state) hands the bundle to creation and to the state
        // restore.
        controller.pause().saveInstanceState(state).stop().destroy();
        ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class).setup(state);
        // The same 700 ms as launch allows, for the refresh after start.
        settle(700);
        return recreated;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Taps the photo of the hotel's row and waits for the detail's header.
     */
    private static View openFromList(MainActivity activity, String name) {
        ListView list = activity.findViewById(R.id.hotel_list_lv);
        // List positions count the header views but rows returns only results, so the header count
        // is added; a name missing from the list gives indexOf -1 and a wrong position.
        int position = list.getHeaderViewsCount() + rows(activity, R.id.hotels_adapter_title).indexOf(name);
        // setSelection scrolls the row into view, so a real child view exists for it after the
        // layout pass that settle runs.
        list.setSelection(position);
        settle(0);
        // getChildAt counts only the views on screen, hence the first visible position is
        // subtracted.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        row.findViewById(R.id.hotels_adapter_icon).performClick();
        // 600 ms of looper and real time pass before the detail fragment is looked up.
        settle(600);
        return fragment(activity, HotelDetailFragment.class).getView();
    }

    /**
     * Taps a row of the prices and gives the link that it opened.
     */
    private static String clickRoom(MainActivity activity, ListView prices, int position, String agent) {
        // The row is not attached to the list, so the click must be handled by a listener on the
        // row view itself.
        View row = prices.getAdapter().getView(position, null, prices);
        assertEquals(agent, text(row, R.id.rooms_adapter_agent_name));
        row.performClick();
        // Robolectric records started intents; the next one must be an ACTION_VIEW whose data is
        // the booking link.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
