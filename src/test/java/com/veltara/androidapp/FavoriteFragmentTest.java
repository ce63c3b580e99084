/*
 * Robolectric tests for favourites, whose flags live in a Room database that persists across
 * tests, so every test starts by clearing it. Toggling goes through the detail screen's favourite
 * menu action and completes asynchronously. The helpers therefore wait on its toast, read the
 * stored row on a worker thread, compare the icon's tint and wait for the favourites list to reach
 * a row count. The tests cover a single toggle, quick double taps, the tab following stored
 * favourites and the wide two-pane layout.
 */
package com.veltara.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.veltara.androidapp.room.AppDatabase;
import com.veltara.androidapp.room.Chord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    @Before
    public void clearFavorites() throws Exception {
        // Room refuses the main thread, and the database outlives a single test.
        Thread clear = new Thread(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables());
        // join makes the test wait until the tables are empty; the settle then runs any
        // main-thread work the clear triggered before the test begins.
        clear.start();
        clear.join();
        AppStart.settle();
    }

    /**
     * Taps the favourite action and waits for its toast.
     */
    static ChordDetailActivity toggleFavorite(ChordDetailActivity activity) throws Exception {
        // The count is taken before the tap, so the wait ends on this toggle's toast and not on
        // one from an earlier toggle in the same test.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        // Fails the test if no new toast appears within settleUntil's limit.
        assertTrue(AppStart.settleUntil(() -> ShadowToast.shownToastCount() > toasts));
        return activity;
    }

    static ChordDetailActivity toggleFavorite(int chordId) throws Exception {
        return toggleFavorite(ChordDetailActivityTest.open(chordId));
    }

    static boolean shows(RecyclerView list, int count) throws Exception {
        // Both the adapter count and the number of laid-out children must match, so rows can be
        // read with rowText straight afterwards.
        return AppStart.settleUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
    }

    static boolean tinted(ChordDetailActivity activity, int color) {
        // Compares a fresh SRC_ATOP filter of the expected colour with the icon's current filter
        // using equals.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP).equals(activity.favoriteIcon.getColorFilter());
    }

    /**
     * The stored favourite flag, or null when the chord has no row.
     */
    static Boolean stored(int chordId) throws Exception {
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable. join ensures the worker's write is seen before it is read.
        Boolean[] favorite = new Boolean[1];
        Thread read = new Thread(() -> {
            Chord chord = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).chordDao().findByChordId(chordId);
            favorite[0] = chord == null ? null : chord.isFavorite();
        });
        read.start();
        read.join();
        return favorite[0];
    }

    static RecyclerView favoritesTab(MainActivity activity) throws Exception {
        // Page 2 is the favourites tab; the helper returns the list rather than the fragment.
        activity.mViewPager.setCurrentItem(2);
        AppStart.settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoriteFragment) {
                return fragment.getView().findViewById(R.id.chord_list);
            }
        }
        throw new AssertionError("no favourites list");
    }

    @Test
    public void favoriteToggleStoresToastsAndTints() throws Exception {
        ChordDetailActivity activity = toggleFavorite(3);
        assertEquals("Set as favorite", ShadowToast.getTextOfLatestToast());
        // Yellow is the favourite tint and white the plain one, as the later steps show.
        assertTrue(tinted(activity, Color.YELLOW));

        // A stored favourite tints the icon when the menu opens again.
        ChordDetailActivity reopened = ChordDetailActivityTest.open(3);
        assertTrue(AppStart.settleUntil(() -> tinted(reopened, Color.YELLOW)));

        toggleFavorite(reopened);
        assertEquals("Removed from favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(tinted(reopened, Color.WHITE));
    }

    @Test
    public void quickTapsToggleInTurn() throws Exception {
        ChordDetailActivity activity = ChordDetailActivityTest.open(4);
        // Two taps with no settle in between. Both toggles must run in order, so the chord ends
        // unfavourited, the first toast says set and the last says removed.
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        assertTrue(AppStart.settleUntil(() -> ShadowToast.shownToastCount() == 2));
        assertTrue(ShadowToast.showedToast("Set as favorite"));
        assertEquals("Removed from favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(tinted(activity, Color.WHITE));
        // Boolean.FALSE rather than null: the row is kept, with its flag cleared.
        assertEquals(Boolean.FALSE, stored(4));
    }

    @Test
    public void favoritesTabFollowsTheStoredFavoritesAndOpensRows() throws Exception {
        MainActivity main = MainActivityTest.start();
        RecyclerView list = favoritesTab(main);
        assertEquals(0, list.getAdapter().getItemCount());

        toggleFavorite(15);
        toggleFavorite(5);
        // Rows come in title order, not toggle order: chord 5, Northern Window, sits above chord
        // 15.
        assertTrue(shows(list, 2));
        assertEquals("Northern Window", MainActivityTest.rowText(list, 0, R.id.content));
        assertEquals("Juniper Okoro", MainActivityTest.rowText(list, 1, R.id.mini_text));

        // Row 1 is chord 15, so clicking it must start the detail screen with that id.
        list.getChildAt(1).performClick();
        assertEquals(15, MainActivityTest.nextStarted().getIntExtra("item_id", 0));

        // Toggling chord 5 again unfavourites it, and the open tab drops its row, leaving chord
        // 15's title.
        toggleFavorite(5);
        assertTrue(shows(list, 1));
        assertEquals("Salt in the Wind", MainActivityTest.rowText(list, 0, R.id.content));
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp-land")
    public void wideScreenShowsTheTappedFavoriteBesideTheList() throws Exception {
        // The favourite is stored before the main screen starts, so the tab shows it when it first
        // loads.
        toggleFavorite(7);
        MainActivity main = MainActivityTest.start();
        RecyclerView list = favoritesTab(main);
        assertTrue(shows(list, 1));
        list.getChildAt(0).performClick();
        AppStart.settle();

        assertNull(MainActivityTest.nextStarted());
        // The detail container shares a parent with the list, so it is found through the list's
        // parent view.
        TextView sheet = ((android.view.View) list.getParent()).findViewById(R.id.chord_detail_container).findViewById(R.id.chord_detail);
        assertTrue(sheet.getText().toString().startsWith("Intro:\nBb   F"));
        assertEquals("Tin Roof Waltz", main.getTitle().toString());
    }
}
