/*
 * Shows one line of text with the app label and version name, built in code without a layout, and
 * leaves the screen on the toolbar's up arrow.
 */
package com.evrotro.hotels.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.evrotro.hotels.Helper;

/**
 * The app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays empty if the package lookup fails, and the text then shows only the label.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        TextView textView = new TextView(this);
        int padding = (int) new Helper(this).dipToPixel(16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(String.format("%s %s", getApplicationInfo().loadLabel(getPackageManager()), version));
        setContentView(textView);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow calls finish instead of navigating up, so the screen that opened this one
        // comes back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
