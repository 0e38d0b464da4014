/*
 * Shows the room offers passed in through the fragment arguments as a list, with one extra entry
 * in front that carries a hotel search link. The link is built from the hotel name, the stay dates
 * and the guest counts. onCreateView inflates the layout, pushes the background down and adds a
 * header placeholder of the same height. It then wires scroll events and header clicks to the
 * OnMyScrollListener. onActivityCreated runs after that, so listView already exists when it reads
 * the arguments, builds the list and attaches the RoomsAdapter.
 */
package com.evrotro.hotels.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrotro.hotels.R;
import com.evrotro.hotels.Room;
import com.evrotro.hotels.adapters.RoomsAdapter;
import com.evrotro.hotels.interfaces.OnDetailHotelListener;
import com.evrotro.hotels.views.OnMyScrollListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public class PricesFragment extends Fragment implements ListView.OnScrollListener{

    static final String TAG = "PricesFragment";

    /**
     * Created in onActivityCreated, and only when the "rooms" argument is present.
     */
    RoomsAdapter roomsAdapter;
    /**
     * Assigned in onCreateView, which runs before onActivityCreated sets its adapter.
     */
    ListView listView;

    /**
     * Handed to the RoomsAdapter when it is created, so it must be set before onActivityCreated to
     * reach the rows.
     */
    OnDetailHotelListener onDetailHotelListener;
    /**
     * Receives every scroll event and the header-row click.
     */
    OnMyScrollListener onMyScrollListener;


    /**
     * Возвращает ссылку поиска на booking.com по названию отеля, датам и количеству гостей
     */
    private String getBookingUrl(String hotelName, long toDate, long fromDate,  String adultCount, String childCount) {
        // Base search URL; each parameter is appended as name=value followed by ';'.
        String url = "http://booking.com/search.ru.html?aid=YOUR_AFFILIATE_ID;";
        // Returned unchanged if name encoding throws; otherwise it is replaced by the full url.
        String userBookingUrl = "https://www.booking.com/?aid=YOUR_AFFILIATE_ID";
        try {
            if (hotelName != null && !hotelName.isEmpty()) {
                // Form encoding: "Grand Hotel" becomes "Grand+Hotel".
                String encodedName = URLEncoder.encode(hotelName, "UTF-8");
                url += "ss=" + encodedName + ";";
            }
            // Bundle.getLong returns 0 for a missing key, so the date parameters are added only
            // when both dates were supplied.
            if (toDate != 0 && fromDate != 0){
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(fromDate);

                int checkinMonthday = calendar.get(Calendar.DAY_OF_MONTH);
                url += "checkin_monthday=" + checkinMonthday + ";";

                // Calendar.MONTH is zero-based, so month index 2 yields checkin_month=3.
                int checkinMonth = calendar.get(Calendar.MONTH) + 1;
                url += "checkin_month=" + checkinMonth + ";";

                int checkinYear = calendar.get(Calendar.YEAR);
                url += "checkin_year=" + checkinYear + ";";

                // The same Calendar is reused, in the device's default time zone, for the checkout
                // fields.
                calendar.setTimeInMillis(toDate);

                int checkoutMonthday = calendar.get(Calendar.DAY_OF_MONTH);
                url += "checkout_monthday=" + checkoutMonthday + ";";

                int checkoutMonth = calendar.get(Calendar.MONTH) + 1;
                url += "checkout_month=" + checkoutMonth + ";";

                int checkoutYear = calendar.get(Calendar.YEAR);
                url += "checkout_year=" + checkoutYear + ";";
            }

            // Guest counts are appended as given, without parsing or validation.
            if (adultCount != null && !adultCount.isEmpty()) {
                url += "group_adults=" + adultCount + ";";
            }
            if (childCount != null && !childCount.isEmpty()) {
                url += "group_children=" + childCount + ";";
            }

            userBookingUrl = url;
        } catch (UnsupportedEncodingException e) {
        }
        Log.d(TAG, "url: " + userBookingUrl);

        return userBookingUrl;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable roomsSerializable = bundle.getSerializable("rooms");
            if (roomsSerializable != null) {
                ArrayList<Room> roomList = new ArrayList<>();
                // The argument must be an array; any element that is not a Room throws
                // ClassCastException.
                Object[] roomListObj = (Object[]) roomsSerializable;
                for (Object room : roomListObj) {
                    roomList.add((Room) room);
                }
                int mainColor = bundle.getInt("main_color");
                String hotelCurrency = bundle.getString("currency");

                // Measured before the search entry is inserted, so it reflects only the real
                // offers.
                boolean isEmpty = (roomList.size() == 0);

                // Synthetic entry with price 0 whose full booking URL is the search link.
                Room bookingRoom = new Room();
                bookingRoom.setAgentName("Booking.com");
                bookingRoom.setPrice(0);
                bookingRoom.setDescription(getString(R.string.search_hotel_on_booking));
                String hotelName = bundle.getString("hotel_name");
                long toDate = bundle.getLong("toDate");
                long fromDate = bundle.getLong("fromDate");
                String adultCount = bundle.getString("adultCount");
                String kidCount = bundle.getString("kidCount");
                bookingRoom.setFullBookingUrl(getBookingUrl(hotelName, toDate, fromDate, adultCount, kidCount));
                // Index 0 of the data, but list position 1, because the header placeholder takes
                // position 0.
                roomList.add(0, bookingRoom);

                roomsAdapter = new RoomsAdapter(getActivity(), roomList, mainColor, hotelCurrency, isEmpty, onDetailHotelListener);
                listView.setAdapter(roomsAdapter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        // обработка параметров для скрола
        FrameLayout background =  v.findViewById(R.id.fragment_list_background);
        FrameLayout.LayoutParams frameLayoutLp = (FrameLayout.LayoutParams) background.getLayoutParams();
        // getDimension returns pixels; 40dp is converted the same way and added, so density 2.0
        // adds 80px.
        int pad = (int) getContext().getResources().getDimension(R.dimen.dp200);
        pad += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources().getDisplayMetrics());
        // The background starts pad pixels below the top, where the header placeholder ends.
        frameLayoutLp.setMargins(0, pad, 0,0);
        background.setLayoutParams(frameLayoutLp);

        listView =  v.findViewById(R.id.fragment_list_listView);
        // обработка параметров для скрола
        View headerScroll = inflater.inflate(R.layout.view_header_placeholder, listView, false);
        FrameLayout headerFrameLayout =  headerScroll.findViewById(R.id.view_header_placeholder_fl);
        LinearLayout.LayoutParams headerFrameLayoutLp = (LinearLayout.LayoutParams) headerFrameLayout.getLayoutParams();
        // The placeholder gets the same height as the background margin, so the first real row
        // lines up with the background.
        headerFrameLayoutLp.height = pad;
        headerFrameLayout.setLayoutParams(headerFrameLayoutLp);
        // Added here, before onActivityCreated calls setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(headerScroll);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header placeholder; clicks on offer rows are not handled here.
                if (i==0) {
                    onMyScrollListener.onHeaderClick();
                }
            }
        });

        return v;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwarding is skipped when no listener is set; the last argument is always 0.
        if (onMyScrollListener != null)
        onMyScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount, 0);

    }

    public void setOnDetailHotelListener(OnDetailHotelListener onDetailHotelListener) {
        this.onDetailHotelListener = onDetailHotelListener;
    }

    public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener) {
        this.onMyScrollListener = onMyScrollListener;
    }
}
