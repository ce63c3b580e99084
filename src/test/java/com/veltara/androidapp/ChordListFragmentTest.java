/*
 * Robolectric tests for the chords tab, found by switching the main pager to page 1 and searching
 * the fragment manager. They check paging in 20-row steps that stops after a short page. They also
 * check that on a wide landscape screen a tapped row opens its sheet beside the list instead of
 * starting a new activity.
 */
package com.veltara.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ChordListFragmentTest {

    static ChordListFragment chordsTab(MainActivity activity) throws Exception {
        // Page 1 is the chords tab; settling lets the pager create and attach its fragment before
        // the search.
        activity.mViewPager.setCurrentItem(1);
        AppStart.settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChordListFragment) {
                return (ChordListFragment) fragment;
            }
        }
        throw new AssertionError("no chord list");
    }

    @Test
    public void chordsListPagesOnScrollAndStopsAfterAShortPage() throws Exception {
        ChordListFragment fragment = chordsTab(MainActivityTest.start());
        RecyclerView list = fragment.getView().findViewById(R.id.chord_list);
        // The first page holds 20 rows, the page size the later numbers follow.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Amber Fields", MainActivityTest.rowText(list, 0, R.id.content));
        assertEquals("Anouk Veldt", MainActivityTest.rowText(list, 0, R.id.mini_text));

        list.scrollToPosition(19);
        AppStart.settle();
        // Scrolling to the last row loads the next page. Only 14 rows come back, 34 in all, and
        // since 14 is below 20, endReached is set.
        assertEquals(34, list.getAdapter().getItemCount());
        assertTrue(fragment.endReached);

        // The 14-row page was short: further scrolls query nothing until a reload.
        list.scrollToPosition(0);
        AppStart.settle();
        list.scrollToPosition(33);
        AppStart.settle();
        // offset still points at the last page fetched, 20, and the count stays at 34.
        assertEquals(20, fragment.offset);
        assertEquals(34, list.getAdapter().getItemCount());

        // reload clears the paging state and refills the first 20 rows before it returns.
        fragment.reload();
        assertEquals(0, fragment.offset);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /**
     * The qualifiers give a 1000 dp wide landscape screen, which selects the two-pane layout.
     */
    @Test
    @Config(qualifiers = "w1000dp-h700dp-land")
    public void wideScreenShowsTheTappedChordBesideTheList() throws Exception {
        ChordListFragment fragment = chordsTab(MainActivityTest.start());
        RecyclerView list = fragment.getView().findViewById(R.id.chord_list);
        list.getChildAt(1).performClick();
        AppStart.settle();

        // No activity was started. The sheet appears in the container inside the fragment's own
        // view, and the activity's title becomes the chord's title.
        assertNull(MainActivityTest.nextStarted());
        TextView sheet = fragment.getView().findViewById(R.id.chord_detail_container).findViewById(R.id.chord_detail);
        assertTrue(sheet.getText().toString().startsWith("Intro:\nF   C   Dm   Bb\n"));
        assertEquals("Autumn Relay", fragment.getActivity().getTitle().toString());
    }
}
