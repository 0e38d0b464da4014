/*
 * Full-screen photo viewer. onCreate reads the photo count, a numeric hotel id and a starting
 * index from the launching Intent. initPager then fills a ViewPager with one PicFragment per photo
 * and jumps to the starting index. A page-change listener keeps the "n/total" counter in step
 * through setNewText.
 */
package com.evrotro.hotels.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.evrotro.hotels.R;
import com.evrotro.hotels.fragments.PicFragment;

public class GalleryActivity extends AppCompatActivity {
    static final String TAG = "MapGalleryActivity";
    private int photoCount;
    private int selectedPosition;
    private long hotelLookId;
    private TextView textView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.gallery_activity_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("");
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        // Each of the three extras defaults to 0 when absent, so without them the pager has no
        // pages and opens at index 0.
        photoCount = getIntent().getIntExtra("photoCount", 0);
        hotelLookId = getIntent().getLongExtra("hotelLookId", 0);
        selectedPosition = getIntent().getIntExtra("selectedPosition", 0);

        textView = (TextView) findViewById(R.id.gallery_activity_text);
        // The counter label starts at the first page; this call must come after textView is looked
        // up or it would dereference null.
        setNewText(0);

        initPager();
    }


    private void initPager() {
        ViewPager pager = (ViewPager) findViewById(R.id.map_gallery_activity_pager);
        PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // The listener is attached before setCurrentItem, so any selection event raised by that
        // jump also reaches setNewText.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                setNewText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        pager.setCurrentItem(selectedPosition);
    }


    /**
     * FragmentStatePagerAdapter keeps only the saved state of pages far off screen, so getItem can
     * be asked again for the same position and builds a fresh fragment each time.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return photoCount;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The image address combines hotelLookId with the zero-based page index, so each page
            // asks for a different photo of the same hotel. PicFragment receives it under the
            // "pic_url" argument.
            bundle.putString("pic_url", "https://photo.hotellook.com/image_v2/crop/h" + hotelLookId + "_"+ position+"/600/390.auto");
            PicFragment myFragment = new PicFragment();
            myFragment.setArguments(bundle);
            return myFragment;
        }
    }


    /**
     * Turns the zero-based pager index into a one-based counter: position 2 with photoCount 5
     * shows "3/5".
     */
    private void setNewText(int position) {
        int showPosition = position + 1;
        String text = showPosition + "/" + photoCount;
        textView.setText(text);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
