/*
 * Robolectric tests for the chord sheet screen, which is opened through AppStart.launch with an
 * item_id extra. Small helpers open a sheet by chord id, read its text view, tap a button
 * repeatedly and count the diagram rows. The tests check the rendered text, chord styling,
 * diagrams, text size, transposition and navigation against fixed rows of the bundled database.
 */
package com.veltara.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChordDetailActivityTest {

    /**
     * Builds an explicit intent, so launch skips manifest resolution; the id travels as the int
     * extra item_id.
     */
    static ChordDetailActivity open(int chordId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChordDetailActivity.class);
        return (ChordDetailActivity) AppStart.launch(intent.putExtra("item_id", chordId));
    }

    static TextView sheet(ChordDetailActivity activity) {
        return activity.findViewById(R.id.chord_detail);
    }

    /**
     * Each click runs at once on the test thread, with no settle in between, so taps add up: three
     * taps up transpose by three semitones.
     */
    static void tap(ChordDetailActivity activity, int button, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(button).performClick();
        }
    }

    static int diagramCount(ChordDetailActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.chord_diagram_list)).getAdapter().getItemCount();
    }

    @Test
    public void tappedChordOpensItsSheet() throws Exception {
        MainActivity main = MainActivityTest.start();
        RecyclerView list = ChordListFragmentTest.chordsTab(main).getView().findViewById(R.id.chord_list);
        list.getChildAt(0).performClick();
        // Robolectric only records the intent that the row click starts, so the test launches it
        // itself.
        ChordDetailActivity activity = (ChordDetailActivity) AppStart.launch(MainActivityTest.nextStarted());

        assertEquals("Amber Fields", activity.getTitle().toString());
        assertTrue(sheet(activity).getText().toString().startsWith("Intro:\nC   G/C   Am   F\n"));
    }

    @Test
    public void sheetFromJsonRepeatsLinesByIndex() throws Exception {
        // Chord 9 stores its sheet as JSON. The substring runs to indexOf of Chorus: plus 8, which
        // takes in the seven characters of Chorus: and its newline, so the two repeated verse
        // lines are compared exactly.
        String text = sheet(open(9)).getText().toString();
        assertEquals("Verse:\nE   C#m/E   A   B7\nevery silver remembers the bridge\nE   C#m/E   A   B7\n"
                + "every silver remembers the bridge\nChorus:\n", text.substring(0, text.indexOf("Chorus:") + 8));
    }

    @Test
    public void unknownChordOpensAnEmptySheetThatStillTransposes() throws Exception {
        // No chord has id 999, so the screen shows an empty sheet, and a transpose tap must leave
        // it empty rather than fail.
        ChordDetailActivity activity = open(999);
        assertEquals("", sheet(activity).getText().toString());
        tap(activity, R.id.btn_transpose_up, 1);
        assertEquals("", sheet(activity).getText().toString());
    }

    @Test
    public void formatLineCaptionsSectionsAndStylesChordsAtTheirOffsets() throws Exception {
        Spanned text = (Spanned) sheet(open(31)).getText();
        String plain = text.toString();
        // Each bracketed section tag becomes a caption line, and neither the [ch] markup nor the
        // raw tag may remain in the text.
        for (String caption : new String[]{"Intro:\n", "Verse:\n", "Chorus:\n", "Bridge:\n", "Interlude:\n"}) {
            assertTrue(caption, plain.contains(caption));
        }
        assertTrue(!plain.contains("[ch]") && !plain.contains("[Verse]"));

        // The chord line is 19 characters long. Each blue span is recorded as its start within the
        // line plus its length: Bb at 0 for 2, F/Bb at 5 for 4, Gm at 12 for 2 and Eb at 17 for 2,
        // so a slash chord forms a single span.
        int line = plain.indexOf("Bb   F/Bb   Gm   Eb\n");
        List<String> blue = new ArrayList<>();
        for (ForegroundColorSpan span : text.getSpans(line, line + 19, ForegroundColorSpan.class)) {
            assertEquals(Color.BLUE, span.getForegroundColor());
            blue.add((text.getSpanStart(span) - line) + "+" + (text.getSpanEnd(span) - text.getSpanStart(span)));
        }
        assertEquals(List.of("0+2", "5+4", "12+2", "17+2"), blue);
        // The span over the first chord's two characters must also be bold.
        StyleSpan bold = text.getSpans(line, line + 2, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
    }

    @Test
    public void diagramsShowOnePerDistinctKnownChord() throws Exception {
        // E, C#m (indexed as Dbm), A and B7; the slash chord C#m/E has no diagram.
        assertEquals(4, diagramCount(open(21)));
    }

    @Test
    public void textSizeStepsByOneSp() throws Exception {
        ChordDetailActivity activity = open(1);
        // getTextSize is in pixels and dividing by scaledDensity gives sp. Each tap must therefore
        // move the size by one sp: up one, then down two, ending one below the start.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        float size = sheet(activity).getTextSize() / density;
        tap(activity, R.id.btn_bigger_text, 1);
        assertEquals(size + 1, sheet(activity).getTextSize() / density, 0.01);
        tap(activity, R.id.btn_smaller_text, 2);
        assertEquals(size - 1, sheet(activity).getTextSize() / density, 0.01);
    }

    @Test
    public void transposeRerendersSheetAndDiagrams() throws Exception {
        ChordDetailActivity activity = open(31);
        assertTrue(sheet(activity).getText().toString().contains("\nBb   F/Bb   Gm   Eb\n"));

        // Flat roots keep flat spelling, others take sharps; slash chords move in two parts.
        tap(activity, R.id.btn_transpose_up, 3);
        // Three semitones up: Bb becomes Db, F becomes G#, Gm becomes A#m and Eb becomes Gb, and
        // the four chords still give four diagrams.
        assertTrue(sheet(activity).getText().toString().contains("\nDb   G#/Db   A#m   Gb\n"));
        assertEquals(4, diagramCount(activity));

        // Reset returns to the stored key in one tap rather than stepping back three.
        tap(activity, R.id.btn_transpose_reset, 1);
        assertTrue(sheet(activity).getText().toString().contains("\nBb   F/Bb   Gm   Eb\n"));

        // Below A the scale wraps round to Ab.
        tap(activity, R.id.btn_transpose_down, 2);
        // Two semitones down: Bb becomes Ab, F becomes D#, Gm becomes Fm and Eb becomes Db.
        assertTrue(sheet(activity).getText().toString().contains("\nAb   D#/Ab   Fm   Db\n"));
    }

    /**
     * Records where Up leads: Robolectric does not carry navigateUpTo out.
     */
    public static class UpRecorder extends ChordDetailActivity {
        /**
         * The intent passed to navigateUpTo; null until Up is pressed.
         */
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            return true;
        }
    }

    @Test
    public void upReturnsToMainAndBackLeaves() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChordDetailActivity.class).putExtra("item_id", 3);
        // Built directly rather than through launch, so the subclass with its override is the
        // activity that runs.
        UpRecorder recorder = Robolectric.buildActivity(UpRecorder.class, intent).setup().get();
        // android.R.id.home is the id the action bar's Up button reports.
        shadowOf(recorder).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), recorder.up.getComponent().getClassName());

        ChordDetailActivity activity = open(3);
        // Back finishes the sheet screen instead of going Up.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
