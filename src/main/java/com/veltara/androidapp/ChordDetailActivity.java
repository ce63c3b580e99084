/*
 * Displays one chord by passing its id from the launching intent to a ChordDetailFragment, and
 * lets the user toggle that chord's favorite flag in the Room database from the options menu.
 * Database reads and writes run on a shared single-thread executor and post their results back
 * with runOnUiThread, where the menu icon is tinted and a toast is shown; isFavorite carries the
 * current state between the initial lookup and later toggles. Pressing back shows a loaded
 * interstitial ad first and finishes the activity once it is closed.
 */
package com.veltara.androidapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.veltara.androidapp.ads.AdHelper;
import com.veltara.androidapp.room.AppDatabase;
import com.veltara.androidapp.room.Chord;
import com.veltara.androidapp.room.ChordDao;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An activity showing a single chord, which the user can mark as favorite.
 */
public class ChordDetailActivity extends AppCompatActivity {

    /**
     * Runs the favorite lookups and toggles one at a time, in the order they were asked for.
     */
    private static final Executor favoriteExecutor = Executors.newSingleThreadExecutor();

    AppDatabase database;
    private int itemId;
    /**
     * Set on favoriteExecutor's thread and read on the UI thread.
     */
    boolean isFavorite = false;
    Drawable favoriteIcon;
    private InterstitialAd interstitialAd;

    /**
     * Mutating first gives this icon its own drawable state, so the color filter does not spread
     * to other drawables sharing it; yellow marks a favorite, white not. Does nothing until
     * onCreateOptionsMenu has stored the icon.
     */
    private void tintFavoriteIcon(boolean favorite) {
        if (favoriteIcon != null) {
            favoriteIcon.mutate();
            if (favorite) {
                favoriteIcon.setColorFilter(
                        Color.YELLOW,
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                favoriteIcon.setColorFilter(
                        Color.WHITE,
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no ad loaded, back behaves normally; otherwise finishing waits for the ad's close
        // callback.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chord_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        database = AppDatabase.getInstance(getApplicationContext());

        interstitialAd = AdHelper.createInterstitialAd(this);

        // Needed on every creation, since the favorite actions use it
        itemId = getIntent().getIntExtra("item_id", 1);

        // Add the detail fragment only on first creation
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // The fragment takes the id as a string under the same key, so 7 becomes "7"; itemId
            // is 1 when the intent carries no item_id.
            arguments.putString("item_id", String.valueOf(itemId));
            ChordDetailFragment fragment = new ChordDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chord_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chord_detail_menu, menu);
        // Relies on the favorite action being the menu's first item.
        favoriteIcon = menu.getItem(0).getIcon();

        // Room queries run on the executor rather than the UI thread; a missing row or a
        // non-favorite row leaves isFavorite false and the icon untinted.
        favoriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Chord chord = database.chordDao().findByChordId(itemId);
                if (chord != null && chord.isFavorite()) {
                    isFavorite = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tintFavoriteIcon(true);
                        }
                    });
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Navigate up to the main screen.
            navigateUpTo(new Intent(this, MainActivity.class));
            return true;
        } else if (id == R.id.action_favorite) {
            // Queued behind the initial lookup on the same single thread, so a toggle starts from
            // the loaded state; a chord with no row yet is inserted, an existing one updated.
            favoriteExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ChordDao chordDao = database.chordDao();

                    boolean exists = true;
                    Chord chord = chordDao.findByChordId(itemId);
                    if (chord == null) {
                        chord = new Chord();
                        chord.setChordId(itemId);
                        exists = false;
                    }
                    // The new value is the flip of the in-memory flag, not of the stored row.
                    isFavorite = !isFavorite;
                    chord.setFavorite(isFavorite);

                    if (exists) {
                        chordDao.update(chord);
                    } else {
                        chordDao.insert(chord);
                    }

                    String message = isFavorite ? "Set as favorite" : "Removed from favorite";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            tintFavoriteIcon(isFavorite);
                        }
                    });
                }
            });
        }

        // The favorite branch also reaches here, so its result comes from the superclass.
        return super.onOptionsItemSelected(item);
    }
}
