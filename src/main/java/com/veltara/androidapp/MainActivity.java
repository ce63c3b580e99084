/*
 * Main screen with three swipeable tabs, artists, chord list and favourites, kept in step with a
 * TabLayout. The activity and its tabs share ChordListViewModel: a change to its artist id reaches
 * onArtistSelected through the observer set in onCreate, and a submitted search sets its query;
 * both move to the chord list tab. Back first clears an artist selection and returns to the
 * artists tab before it leaves. onCreate ends by handling a view deep link, which either selects
 * an artist or opens the chord detail screen, and onResume restores the tab recorded by the page
 * listener.
 */
package com.veltara.androidapp;

import android.app.Activity;
import android.app.SearchManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltara.androidapp.viewmodel.ChordListViewModel;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class MainActivity extends AppCompatActivity implements ArtistListFragment.ArtistListener, ChordListFragment.ChordListListener {

    @BindView(R.id.container) ViewPager mViewPager;

    private ChordListViewModel chordListViewModel;

    private SectionsPagerAdapter pagerAdapter;

    /**
     * Last page selected, restored in onResume.
     */
    private int currentTab = 0;

    /**
     * Selected artist, 0 for none; onBackPressed reads it to decide whether back clears the
     * selection or leaves.
     */
    private int artistId = 0;

    /**
     * Starts from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed; the id is passed as an int extra named item_id.
     */
    private void openChordDetail(int chordId) {
        Context context = getApplicationContext();
        Intent detailIntent = new Intent(context, ChordDetailActivity.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        detailIntent.putExtra("item_id", chordId);
        context.startActivity(detailIntent);
    }


    private void handleDeepLink() {
        Intent intent = getIntent();
        String intentAction = intent.getAction();
        if (intentAction == null ||
                intentAction.equals(Intent.ACTION_VIEW) == false) {
            return;
        }
        Uri encodedUri = intent.getData();
        if (encodedUri == null) {
            return;
        }
        int artistId = 0;
        int chordId = 0;

        List<String> segments = encodedUri.getPathSegments();
        boolean isCustomScheme = encodedUri.getScheme().equals("kordgitar");

        if (isCustomScheme) {
            if (encodedUri.getHost().equals("artists")) {
                artistId = Integer.parseInt(segments.get(1));
            } else if (encodedUri.getHost().equals("chords")) {
                chordId = Integer.parseInt(segments.get(1));
            }
        } else {
            if (segments.get(0).equals("artists")) {
                artistId = Integer.parseInt(segments.get(2));
            } else if (segments.get(0).equals("chords")) {
                chordId = Integer.parseInt(segments.get(2));
            }
        }

        // An artist id wins over a chord id; ids of 0 or less are ignored. The artist id goes
        // through setArtistId, whose observer in onCreate calls onArtistSelected.
        if (artistId > 0) {
            chordListViewModel.setArtistId(artistId);
        } else if (chordId > 0) {
            openChordDetail(chordId);
        }
    }

    /**
     * Clears the local artist id so that back no longer undoes an artist selection, then shows the
     * chord list tab.
     */
    public void searchChords(String query) {
        this.artistId = 0;
        chordListViewModel.setQuery(query);
        this.mViewPager.setCurrentItem(1);
    }

    /**
     * Records the selection, and only a positive id switches to the chord list tab, so the 0 set
     * by onBackPressed through the observer changes no tab.
     */
    public void onArtistSelected(int artistId) {
        this.artistId = artistId;
        if (artistId > 0) {
            this.mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears both the field and the view model's artist id; the observer then calls
        // onArtistSelected(0), which changes nothing more.
        if (this.artistId > 0) {
            this.artistId = 0;
            chordListViewModel.setArtistId(0);
            this.mViewPager.setCurrentItem(0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Scoped to this activity, so anything that asks with the same activity gets the same
        // instance.
        chordListViewModel = ViewModelProviders.of(this).get(ChordListViewModel.class);
        chordListViewModel.getArtistId().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer artistId) {
                Log.d("MYLOG", "Update artistId " + artistId);
                onArtistSelected(artistId);
            }
        });

        // These two listeners keep tabs and pages in step in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }
        });


        String appId = "YOUR_ADMOB_APP_ID";
        MobileAds.initialize(this, appId);

        // Runs last because it uses chordListViewModel and, through its observer, mViewPager.
        // Only on first creation: a recreated activity keeps what the link opened.
        if (savedInstanceState == null) {
            try {
                handleDeepLink();
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // A link without a numeric id where one belongs opens nothing, as an id of 0 does.
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Shown expanded at once instead of as an icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the query as handled, so SearchView does not also launch
                // its own search.
                searchChords(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        child.getLocalClassName();
        return super.onNavigateUpFromChild(child);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent menuIntent;
        // The privacy and tuner items start their activities; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.nav_privacy) {
            menuIntent = new Intent(this, PrivacyPolicy.class);
        } else if (item.getItemId() == R.id.nav_tuner) {
            menuIntent = new Intent(this, com.github.cythara.MainActivity.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(menuIntent);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns to the page last selected before the activity was paused.
        mViewPager.setCurrentItem(currentTab);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private Fragment[] fragments;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each position keeps one instance. Position 0 is artists, 1 the chord list, 2
         * favourites; getCount must stay 3 to match the array.
         */
        @Override
        public Fragment getItem(int position) {

            // getItem is called to instantiate the fragment for the given page.
            if (fragments == null) {
                // Created on first use and kept, so getItem hands back the same fragment for a
                // position.
                fragments = new Fragment[3];
            }
            if (fragments[position] == null) {
                if (position == 0) {
                    fragments[position] = new ArtistListFragment();
                } else if (position == 1) {
                    fragments[position] = new ChordListFragment();
                } else {
                    fragments[position] = new FavoriteFragment();
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return 3;
        }

    }
}
