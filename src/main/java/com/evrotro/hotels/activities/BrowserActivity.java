/*
 * Shows a web page inside the app. onCreate reads the "url" and "titleColor" extras from the
 * launching intent and loads the page when a URL is present. It then paints the action bar in that
 * colour with no title, and the Up button finishes the activity.
 */
package com.evrotro.hotels.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrotro.hotels.R;

public class BrowserActivity
        extends AppCompatActivity {

    /**
     * Stays 0, which is fully transparent in ARGB, when the intent carries no "titleColor" extra.
     */
    private int titleColor = 0;

    private void setBarParams() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(titleColor));
            actionBar.setTitle("");
            actionBar.setElevation(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browser);

        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, which is why the check below
            // covers both null and empty.
            url = intent.getStringExtra("url");
            titleColor = intent.getIntExtra("titleColor", 0);
        }

        WebView webView = (WebView) findViewById(R.id.browser_wv);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing each link to an external browser app.
        webView.setWebViewClient(new WebViewClient());

        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }

        // Runs after titleColor has been read from the intent, so the bar gets the passed colour
        // rather than the default.
        setBarParams();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up button closes the browser
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
