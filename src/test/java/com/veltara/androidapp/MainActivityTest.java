/*
 * Robolectric tests for the main screen, which has a toolbar with search over three tabs in a
 * pager: artists on page 0, chords on page 1 and favourites on page 2. Helpers start it from the
 * launcher or from a view link through AppStart.launch, fetch the chords tab's list, and read row
 * texts and the next recorded activity intent. The tests cover tab syncing, artist paging and
 * images, artist filtering with Back, search, deep links with valid and invalid ids, recreation,
 * and the menu's privacy and tuner entries.
 */
package com.veltara.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start(Intent intent) throws Exception {
        return (MainActivity) AppStart.launch(intent);
    }

    static MainActivity start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * With the browsable category added, the intent resolves only to filters that declare that
     * category, as a link opened from a browser does.
     */
    static MainActivity followLink(String uri) throws Exception {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE));
    }

    static RecyclerView chordList(MainActivity activity) {
        // Asks the pager adapter for page 1's fragment without changing the current tab.
        ChordListFragment fragment = (ChordListFragment) activity.mViewPager.getAdapter().instantiateItem(activity.mViewPager, 1);
        return fragment.getView().findViewById(R.id.chord_list);
    }

    /**
     * The text of a row on screen, counted from the top.
     */
    static String rowText(RecyclerView list, int row, int id) {
        // Counts laid-out children, not adapter positions, so row 0 is the topmost row currently
        // attached.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        // Robolectric records started activities instead of starting them. Each call consumes the
        // next recorded intent, and null means none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsToolbarAndThreeTabsOverThePager() throws Exception {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab selection and the pager page are kept in step both ways, as the steps below check.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Favorites", tabs.getTabAt(2).getText().toString());
        assertEquals(3, activity.mViewPager.getAdapter().getCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.search));

        tabs.getTabAt(2).select();
        assertEquals(2, activity.mViewPager.getCurrentItem());
        activity.mViewPager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void artistsTabShowsTopArtistsAndPagesOnScroll() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.artist_list);
        assertEquals(20, list.getAdapter().getItemCount());
        // The top artist has the most chords, 4, shown in upper case followed by SONGS.
        assertEquals("The Paper Lanterns", rowText(list, 0, R.id.content));
        assertEquals("4 SONGS", rowText(list, 0, R.id.mini_text));
        // The first artist has a large image; the second has only a small one.
        assertTrue(AppStart.settleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.item_image)).getDrawable() != null));
        assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.item_image)).getDrawable());

        list.scrollToPosition(19);
        AppStart.settle();
        // The next page adds 6 artists, 26 in all.
        assertEquals(26, list.getAdapter().getItemCount());
    }

    @Test
    public void pickingAnArtistFiltersChordsAndBackReturnsThenLeaves() throws Exception {
        MainActivity activity = start();
        RecyclerView artists = activity.findViewById(R.id.artist_list);
        // Tapping an artist switches to the chords tab and limits it to that artist's 4 chords.
        artists.getChildAt(0).performClick();
        AppStart.settle();

        assertEquals(1, activity.mViewPager.getCurrentItem());
        ArtistListFragment artistsTab = (ArtistListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("The Paper Lanterns", artistsTab.selectedArtist.name);
        RecyclerView chords = chordList(activity);
        assertEquals(4, chords.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("The Paper Lanterns", rowText(chords, i, R.id.mini_text));
        }

        // The first Back clears the filter and returns to tab 0 with the full 20 rows without
        // finishing; only the second Back leaves.
        activity.onBackPressed();
        AppStart.settle();
        assertEquals(0, activity.mViewPager.getCurrentItem());
        assertEquals(20, chords.getAdapter().getItemCount());
        assertTrue(!activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchListsMatchesOrSaysNoResults() throws Exception {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();

        // Submitting PAPER matches titles in any letter case and shows the results on the chords
        // tab.
        searchView.setQuery("PAPER", true);
        AppStart.settle();
        assertEquals(1, activity.mViewPager.getCurrentItem());
        RecyclerView chords = chordList(activity);
        assertEquals(2, chords.getAdapter().getItemCount());
        assertEquals("Paper Boats", rowText(chords, 0, R.id.content));
        assertEquals("Paper Moon Avenue", rowText(chords, 1, R.id.content));

        // A query that matches nothing empties the list and shows a toast.
        searchView.setQuery("no such song", true);
        AppStart.settle();
        assertEquals(0, chords.getAdapter().getItemCount());
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchResultsActivityLogsTheQuery() {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "harbour");
        Robolectric.buildActivity(SearchResultsActivity.class, intent).create();
        // The query arrives in the SearchManager.QUERY extra and is logged under the tag SEARCHx.
        assertEquals("harbour", ShadowLog.getLogsForTag("SEARCHx").get(0).msg);
    }

    @Test
    public void deepLinksReachTheirResults() throws Exception {
        // Both the custom-scheme form and the https form of an artist link carry the id as the
        // last path segment. Id 2 selects that artist's three chords on the chords tab.
        for (String uri : new String[]{"kordgitar://artists/copperfield-lane/2", "https://music.example/artists/copperfield-lane/2"}) {
            MainActivity activity = followLink(uri);
            assertEquals(1, activity.mViewPager.getCurrentItem());
            RecyclerView chords = chordList(activity);
            assertEquals(3, chords.getAdapter().getItemCount());
            assertEquals("Copperfield Lane", rowText(chords, 2, R.id.mini_text));
        }
        // A chord link starts the detail screen with the link's id as item_id.
        for (String uri : new String[]{"kordgitar://chords/cedar-smoke/3", "https://songbook.example/chords/cedar-smoke/3"}) {
            followLink(uri);
            Intent detail = nextStarted();
            assertEquals(ChordDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(3, detail.getIntExtra("item_id", 0));
        }
    }

    @Test
    public void deepLinkIdsOfZeroAndMalformedLinksAreIgnored() throws Exception {
        // Id 0 counts as no id: the artist link stays on tab 0 and the chord link starts nothing.
        MainActivity activity = followLink("kordgitar://artists/nobody/0");
        assertEquals(0, activity.mViewPager.getCurrentItem());
        followLink("https://songbook.example/chords/nothing/0");
        assertNull(nextStarted());

        // A link without an id, or with a word where the id goes, opens the start screen.
        for (String uri : new String[]{"kordgitar://chords/cedar-smoke", "https://music.example/artists/copperfield-lane/two"}) {
            assertEquals(0, followLink(uri).mViewPager.getCurrentItem());
            assertNull(nextStarted());
        }
    }

    @Test
    public void recreationFollowsNoLinkAgainAndBackClearsTheShownList() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kordgitar://chords/cedar-smoke/3"));
        // Built directly rather than through launch, so the controller can later recreate the same
        // activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup().visible();
        // The link is followed once, on creation. Tapping the first artist then filters the chords
        // tab to its 4 chords before the recreation.
        assertEquals(3, nextStarted().getIntExtra("item_id", 0));
        ((RecyclerView) controller.get().findViewById(R.id.artist_list)).getChildAt(0).performClick();
        AppStart.settle();

        // Recreation must not follow the link again, and the artist filter survives with its 4
        // rows.
        MainActivity activity = controller.recreate().get();
        AppStart.settle();
        assertNull(nextStarted());
        assertEquals(4, chordList(activity).getAdapter().getItemCount());

        // Back then clears the restored filter, as it does before a recreation.
        activity.onBackPressed();
        AppStart.settle();
        assertEquals(0, activity.mViewPager.getCurrentItem());
        assertEquals(20, chordList(activity).getAdapter().getItemCount());
    }

    @Test
    public void menuOpensPrivacyPolicyAndTuner() throws Exception {
        MainActivity activity = start();
        // The privacy item starts PrivacyPolicy, whose web view loads the raw privacy resource;
        // the page itself is then checked for its heading.
        shadowOf(activity).clickMenuItem(R.id.nav_privacy);
        PrivacyPolicy privacy = (PrivacyPolicy) AppStart.launch(nextStarted());
        assertEquals("file:///android_res/raw/privacy_policy.html",
                shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        java.util.Scanner page = new java.util.Scanner(privacy.getResources().openRawResource(R.raw.privacy_policy)).useDelimiter("\\A");
        assertTrue(page.next().contains("<h1>Privacy policy</h1>"));

        shadowOf(activity).clickMenuItem(R.id.nav_tuner);
        Intent tuner = nextStarted();
        // The tuner item starts an activity from another package, which must start without
        // finishing at once.
        assertEquals(com.github.cythara.MainActivity.class.getName(), tuner.getComponent().getClassName());
        assertTrue(!AppStart.launch(tuner).isFinishing());
    }
}
