/*
 * Lets the user choose a display currency from a fixed list and stores the choice in preferences.
 * onCreateView builds one Currency for each of 24 codes, with text from getDescByCode. It then
 * marks the code saved under CURRENCY_PREF and attaches a SettingsAdapter over that same array.
 * Tapping a row clears all checks, checks the tapped entry, refreshes the adapter, saves its code
 * and asks the host activity to close the screen. onAttach requires the host to implement
 * OnActionListener.
 */
package com.evrotro.hotels.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrotro.hotels.Currency;
import com.evrotro.hotels.MyPreferencesManager;
import com.evrotro.hotels.R;
import com.evrotro.hotels.activities.FragmentHelperActivity;
import com.evrotro.hotels.adapters.SettingsAdapter;

public class SettingsFragment extends Fragment {

    static final String TAG = "SettingsFragment";
    /**
     * Preference key under which the chosen currency code is saved and read back.
     */
    public final static String CURRENCY_PREF = "hotel_currency_code";


    /**
     * Rebuilt on each onCreateView; the adapter shows this same array, so changes to checked flags
     * show after a refresh.
     */
    Currency[] currencies;
    SettingsAdapter settingsAdapter;

    FragmentHelperActivity.OnActionListener onActionListener;

    /**
     * Возвращает описание для валюты по ее коду
     * @param code String код валюты
     * @return String описание валюты
     */
    private String getDescByCode(String code) {
        int id;
        // Codes not listed here get an empty description instead of a string resource.
        switch (code) {
            case "AUD": id = R.string.AUD; break;
            case "AZN": id = R.string.AZN; break;
            case "BYR": id = R.string.BYR; break;
            case "CAD": id = R.string.CAD; break;
            case "CHF": id = R.string.CHF; break;
            case "CNY": id = R.string.CNY; break;
            case "EGP": id = R.string.EGP; break;
            case "EUR": id = R.string.EUR; break;
            case "GBP": id = R.string.GPB; break;
            case "HKD": id = R.string.HKD; break;
            case "IDR": id = R.string.IDR; break;
            case "INR": id = R.string.INR; break;
            case "KOK": id = R.string.KOK; break;
            case "KZT": id = R.string.KZT; break;
            case "LTL": id = R.string.LTL; break;
            case "NZD": id = R.string.NZD; break;
            case "PHP": id = R.string.PHP; break;
            case "PKR": id = R.string.PKR; break;
            case "RUB": id = R.string.RUB; break;
            case "SGD": id = R.string.SGD; break;
            case "THB": id = R.string.THB; break;
            case "UAH": id = R.string.UAH; break;
            case "USD": id = R.string.USD; break;
            case "ZAR": id = R.string.ZAR; break;
            default: return "";
        }
        return getString(id);
    }


    /**
     * устанавливает все элементы списка setChecked(false)
     */
    private void clearChecked() {
        // currencies is null before the first onCreateView, so there is nothing to clear then.
        if (currencies != null) {
            for (Currency c:currencies) {
                c.setChecked(false);
            }
        }
    }

    /**
     * Refresh settingsAdapter
     */
    private void refreshAdapter() {
        if (settingsAdapter != null) {
            // The same array is passed back so the adapter picks up the changed checked flags.
            settingsAdapter.setArray(currencies);
            settingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Устанавливает чекбокс в списке по ранее выбранной валюте
     */
    private void setSelectedCurrency() {
        // Read on each view creation; if the stored code matches no entry, nothing is checked.
        String code = new MyPreferencesManager(getActivity()).loadStringPreferences(CURRENCY_PREF);

        // Needs currencies built first, which onCreateView does just before calling this.
        for (Currency c:currencies) {
            if (code.equals(c.getCode()))
                c.setChecked(true);
        }
    }

    private void saveCurrency(String s) {
        MyPreferencesManager myPreferencesManager = new MyPreferencesManager(getActivity());
        // Overwrites any previously saved code.
        myPreferencesManager.saveStringPreferences(CURRENCY_PREF, s);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActionListener = (FragmentHelperActivity.OnActionListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onActionListener");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d("Menu", "Calendar onPrepareOptionsMenu");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            // Removes every menu item while a support action bar exists; setHasOptionsMenu(true)
            // makes this callback run.
            menu.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        setHasOptionsMenu(true);

        // List order follows this array, and no header or footer is added, so a row position
        // equals its index here.
        currencies = new Currency[]{
                new Currency("AUD", getDescByCode("AUD")),
                new Currency("AZN", getDescByCode("AZN")),
                new Currency("BYR", getDescByCode("BYR")),
                new Currency("CAD", getDescByCode("CAD")),
                new Currency("CHF", getDescByCode("CHF")),
                new Currency("CNY", getDescByCode("CNY")),
                new Currency("EGP", getDescByCode("EGP")),
                new Currency("EUR", getDescByCode("EUR")),
                new Currency("GBP", getDescByCode("GBP")),
                new Currency("HKD", getDescByCode("HKD")),
                new Currency("IDR", getDescByCode("IDR")),
                new Currency("INR", getDescByCode("INR")),
                new Currency("KOK", getDescByCode("KOK")),
                new Currency("KZT", getDescByCode("KZT")),
                new Currency("LTL", getDescByCode("LTL")),
                new Currency("NZD", getDescByCode("NZD")),
                new Currency("PHP", getDescByCode("PHP")),
                new Currency("PKR", getDescByCode("PKR")),
                new Currency("RUB", getDescByCode("RUB")),
                new Currency("SGD", getDescByCode("SGD")),
                new Currency("THB", getDescByCode("THB")),
                new Currency("UAH", getDescByCode("UAH")),
                new Currency("USD", getDescByCode("USD")),
                new Currency("ZAR", getDescByCode("ZAR"))};

        // Runs before the adapter is created, so the saved currency is already checked on first
        // display.
        setSelectedCurrency();

        View v = inflater.inflate(R.layout.hotel_settings, container, false);
        ListView listView = v.findViewById(R.id.hotel_settings_lv);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG,"position = " + i);
                // Clearing every flag first leaves exactly one entry checked.
                clearChecked();
                currencies[i].setChecked(true);
                refreshAdapter();
                // The choice is saved before the host is asked to close the fragment.
                saveCurrency(currencies[i].getCode());
                onActionListener.closeSettingsFragment();
            }
        });
        settingsAdapter = new SettingsAdapter(getActivity(), currencies);
        listView.setAdapter(settingsAdapter);
        return v;
    }
}
